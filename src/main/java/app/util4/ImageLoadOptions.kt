package app.util4

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.ViewTarget

/**
 * Loads [uriString] into this view, showing [placeholder] while loading and on failure.
 * [onLoadStarted] runs before the load starts, [onLoadCompleted] once the image is ready.
 */
fun ImageView.loadImage(
    uriString: String?,
    scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_XY,
    placeholder: IconInfo,
    onLoadStarted: ((ImageView) -> Unit)? = null,
    onLoadCompleted: ((ImageView) -> Unit)? = null,
): ViewTarget<ImageView, Drawable> = loadImage(
    url = uriString,
    scaleType = scaleType,
    placeHolderPocket = placeholder,
    errorPocket = placeholder,
    applyPlaceholders = onLoadStarted,
    callback = onLoadCompleted,
)

/**
 * Loads [url] into this view: [initially] runs with the view before the load starts, [onSuccess]
 * once the image is shown, [onFailure] when the load fails.
 */
fun ImageView.loadImage(
    url: String?,
    scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_XY,
    initially: ((ImageView) -> Unit)? = null,
    onSuccess: ((ImageView) -> Unit)? = null,
    onFailure: (ImageView) -> Unit,
): ViewTarget<ImageView, Drawable> = loadImage(
    url = url,
    scaleType = scaleType,
    applyPlaceholders = initially,
    callback = onSuccess,
    error = onFailure,
)

/**
 * Loads [url] into this view and shows [onFailure] when the load fails.
 */
fun ImageView.loadImage(
    url: String?,
    scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_XY,
    onFailure: IconInfo,
): ViewTarget<ImageView, Drawable> = loadImage(
    url = url,
    scaleType = scaleType,
    errorPocket = onFailure,
)
