package app.util4

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Either callback may be null. Whichever runs receives the same view.
 */
class DrawableTarget(
    private val onSuccess: ((ImageView) -> Unit)?,
    private val view: ImageView,
    private val onError: ((ImageView) -> Unit)?
) : i3.d<Drawable> {
    override fun a(result: Drawable, model: Any?, target: j3.g_2<Drawable>?, dataSource: p2.a_2?) {
        onError?.invoke(view)
    }

    override fun b(model: Any?, target: j3.g_2<Drawable>?) {
        onSuccess?.invoke(view)
    }
}
