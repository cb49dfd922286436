package app.svg

import android.graphics.drawable.PictureDrawable
import android.view.View
import i3.d
import j3.e_2
import j3.g_2
import app.options.a_2

class SvgLayerTypeTarget : d<PictureDrawable> {

    override fun a(
        svgDrawable: PictureDrawable?,
        model: Any,
        target: g_2<PictureDrawable>,
        dataSource: a_2
    ) {
        // This cast assumes the target wraps a view. Any other target type throws
        // ClassCastException.
        val imageViewTarget = target as e_2<*>

        val imageView = imageViewTarget.a
        // The view is switched to a software layer while the picture is shown.
        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun b(model: Any, target: g_2<PictureDrawable>) {
        val imageViewTarget = target as e_2<*>

        val imageView = imageViewTarget.a
        // The layer type is reset when there is no drawable to show.
        imageView.setLayerType(View.LAYER_TYPE_NONE, null)
    }
}
