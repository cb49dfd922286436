package app.util4

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Either callback may be null. Whichever runs receives the same view. Both return false, so
 * Glide still sets the resource or the error drawable on the view itself.
 */
class DrawableTarget(
    private val onSuccess: ((ImageView) -> Unit)?,
    private val view: ImageView,
    private val onError: ((ImageView) -> Unit)?
) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        onSuccess?.invoke(view)
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        onError?.invoke(view)
        return false
    }
}
