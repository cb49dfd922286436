package app.util4

import android.content.Context
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.real3.R
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Image
import app.quavebex.TvSeriesFavoriteChannel
import app.quavebex.VodFavoriteChannel
import app.util4.adornmentLazy as adornment
import app.util4.clearImage as clearImageOf
import app.util4.crossFade as crossFadeOf
import app.util4.fadeIn as fadeInOf
import app.util4.fadeOut as fadeOutOf
import app.util4.finishIfNotReady as finishIfNotReadyOf
import app.util4.findNavController as findNavControllerOf
import app.util4.formatDateString as formatDateStringOf
import app.util4.formatDuration as formatDurationOf
import app.util4.hideKeyboard as hideKeyboardOf
import app.util4.isPartiallyTransparent as isPartiallyTransparentOf
import app.util4.launchRepeatOnLifecycle as launchRepeatOnLifecycleOf
import app.util4.loadImage as loadImageOf
import app.util4.selectLargestImage as selectLargestImageOf
import app.util4.showKeyboard as showKeyboardOf
import app.util4.startExternalPlayer as startExternalPlayerOf

/**
 * The view, navigation and lifecycle helpers of AppUtils.kt, called with the receiver as the
 * first argument, plus the toast helper of app.screen.AppUtils.
 */
object AppUtils {
    val adornmentLazy get() = adornment

    fun clearImage(view: AppCompatImageView) = view.clearImageOf()

    fun crossFade(fadeIn: View, fadeOut: View) = crossFadeOf(fadeIn, fadeOut)

    fun fadeIn(view: View, duration: Long = 700L) = view.fadeInOf(duration)

    fun fadeOut(view: View, duration: Long) = view.fadeOutOf(duration)

    fun isPartiallyTransparent(view: View): Boolean = view.isPartiallyTransparentOf()

    fun showKeyboard(view: View) = view.showKeyboardOf()

    fun hideKeyboard(view: View) = view.hideKeyboardOf()

    fun selectLargestImage(images: List<Image>?): Image? = images.selectLargestImageOf()

    fun formatDuration(res: Resources, millis: Long): String = millis.formatDurationOf(res)

    fun formatDateString(context: Context, date: String): String = context.formatDateStringOf(date)

    fun showToast(context: Context, resId: Int, duration: Int) =
        app.screen.AppUtils.showToast(context, resId, duration)

    /** The outermost navigation host controller above [fragment], or null when there is none. */
    fun findNavController(fragment: Fragment): NavController? = fragment.findNavControllerOf()

    fun findNavControllerOrNull(fragment: Fragment): NavController? = fragment.findNavControllerOf()

    /** Navigates the nearest navigation host of [fragment] to [directions]. */
    fun observeValue(fragment: Fragment, directions: NavDirections) {
        NavHostFragment.findNavController(fragment).navigate(directions)
    }

    fun finishIfNotReady(navController: NavController, activity: FragmentActivity) =
        finishIfNotReadyOf(navController, activity)

    /** Leaves the current screen: steps back in [router], or finishes [activity] at the root. */
    fun closeScreen(router: NavController, activity: FragmentActivity) =
        finishIfNotReadyOf(router, activity)

    /**
     * Runs [block] in [owner]'s scope each time it reaches [state], cancelling it when it drops
     * below.
     */
    fun launchWithLifecycle(
        owner: LifecycleOwner,
        state: Lifecycle.State = Lifecycle.State.STARTED,
        block: suspend CoroutineScope.() -> Unit
    ): Job = owner.launchRepeatOnLifecycleOf(lifecycleState = state, block = block)

    fun launchWithLifecycle(
        viewLifecycleOwner: LifecycleOwner,
        block: suspend CoroutineScope.() -> Unit
    ): Job = viewLifecycleOwner.launchRepeatOnLifecycleOf(block = block)

    fun launchRepeatOnLifecycle(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit): Job =
        owner.launchRepeatOnLifecycleOf(block = block)

    /**
     * Loads [url] into [imageView]. [iconInfo] is shown while loading and, unless [errorIcon] is
     * given, when loading fails. [onLoadStart] runs before the load starts.
     */
    fun loadImage(
        imageView: ImageView,
        url: String?,
        scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_XY,
        iconInfo: IconInfo = IconInfo(R.color.card_background),
        errorIcon: IconInfo = iconInfo,
        onLoadStart: ((ImageView) -> Unit)? = null,
        onLoadFailed: ((ImageView) -> Unit)? = null,
        onResourceReady: ((ImageView) -> Unit)? = null,
    ) = imageView.loadImageOf(
        url,
        scaleType = scaleType,
        placeHolderPocket = iconInfo,
        errorPocket = errorIcon,
        applyPlaceholders = onLoadStart,
        callback = onResourceReady,
        error = onLoadFailed
    )

    /**
     * Flips the favourite state of [detail], hands the new state to [callback] on the main thread
     * and then refreshes both favourite preview channels.
     */
    fun toggleFavorite(scope: CoroutineScope, detail: Detail, callback: (Boolean) -> Unit): Job =
        scope.launch {
            val isFavorite = detail.isFavorite()
            detail.recordFavorite(!isFavorite)
            withContext(Dispatchers.Main) {
                callback(!isFavorite)
            }
            VodFavoriteChannel.sync(null)
            TvSeriesFavoriteChannel.sync(null)
        }

    suspend fun startExternalPlayer(
        resolveInfo: ResolveInfo, context: Context, videoUrl: String, useProxy: Boolean
    ) = startExternalPlayerOf(resolveInfo, context, videoUrl, useProxy)
}
