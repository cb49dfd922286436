/*
 * Switches the target ImageView to software layer rendering when an SVG PictureDrawable is ready,
 * and back to no layer when loading fails. Both callbacks return false, so Glide still places the
 * resource or the error on the target itself.
 */
package app.svg

import android.graphics.drawable.PictureDrawable
import android.view.View
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.DataSource as a_2

class SvgLayerTypeTarget : RequestListener<PictureDrawable> {

    override fun onResourceReady(
        svgDrawable: PictureDrawable?,
        model: Any,
        target: Target<PictureDrawable>,
        dataSource: a_2,
        isFirstResource: Boolean
    ): Boolean {
        // Throws ClassCastException if the request's target is not an ImageViewTarget. The same
        // holds in onLoadFailed.
        val imageViewTarget = target as ImageViewTarget<*>

        val imageView = imageViewTarget.getView()
        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<PictureDrawable>, isFirstResource: Boolean): Boolean {
        val imageViewTarget = target as ImageViewTarget<*>

        val imageView = imageViewTarget.getView()
        imageView.setLayerType(View.LAYER_TYPE_NONE, null)
        return false
    }
}
