package androidx.leanback.transition

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Glide loads of the sports screens' logos and pictures into their image views. */
object ImageLoading {

    /**
     * Loads [url] into [view], fading it in when [fadeIn] is set; shows [errorRes] when the load
     * fails.
     */
    @JvmStatic
    fun loadInto(view: ImageView, url: String?, fadeIn: Boolean, errorRes: Int) {
        var request = Glide.with(view).load(url).error(errorRes)
        if (fadeIn) {
            request = request.transition(DrawableTransitionOptions.withCrossFade())
        }
        request.into(view)
    }

    /**
     * Loads [url] into [view]. A failed load shows [errorIconRes], or [errorRes] when that is null,
     * then calls [onError]; a successful one calls [onSuccess]. The last argument carries nothing.
     */
    @JvmStatic
    fun loadWithCallbacks(
        view: ImageView,
        url: String?,
        errorIconRes: Int?,
        errorRes: Int,
        onSuccess: ((ImageView) -> Unit)?,
        onError: ((ImageView) -> Unit)?,
        @Suppress("UNUSED_PARAMETER") mask: Int,
    ) {
        var request = Glide.with(view).load(url)
        val error = errorIconRes ?: errorRes
        if (error != 0) {
            request = request.error(error)
        }
        if (onSuccess != null || onError != null) {
            request = request.listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean,
                ): Boolean {
                    onError?.invoke(view)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean,
                ): Boolean {
                    onSuccess?.invoke(view)
                    return false
                }
            })
        }
        request.into(view)
    }
}
