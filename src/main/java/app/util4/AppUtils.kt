/*
 * Provides Android helpers for view fades, the soft keyboard, navigation lookup, Glide image
 * loading, duration and date text, lifecycle-bound coroutines and launching an external video
 * player. Most functions stand alone. The shared state is the lazily chosen adornment and the
 * DATE_PATTERNS list that formatDateString tries in order. fadeIn and fadeOut cancel the view's
 * running property animation before they decide anything, so crossFade can be called again while a
 * fade is under way. startExternalPlayer suspends until the stream redirector reports once, then
 * builds an explicit ACTION_VIEW intent.
 */
package app.util4

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.icu.text.DateFormat
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import base.BaseFragment
import lorledor.BaseBrowseFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import datasource.DataSource
import logging.AppLog
import app.player2.StreamRedirector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import tv.solvinia.mol3.real3.R
import tv.solvinia.stream.model.Image

/**
 * One Adornment is picked at random on the first read of value, and every later read returns that
 * same value.
 */
val adornmentLazy = lazy {
    val random = Random()

    // nextInt(size) returns 0 to size-1, and it throws if Adornment declares no values.
    val selectedIndex = random.nextInt(Adornment.values().size)
    val adornment = Adornment.values()[selectedIndex]
    AppLog.d("** dashboard adornment selected: $adornment **")
    adornment
}

fun View.isPartiallyTransparent(): Boolean {
    // True for any alpha other than exactly 0 or 1, for example 0.4.
    return alpha != 0f && alpha != 1f
}

/**
 * Starts from the parent, so the fragment itself is never checked. The loop does not stop at the
 * first match, so with nested hosts the outermost NavHostFragment's controller wins. Returns null
 * when no ancestor is a NavHostFragment.
 */
fun Fragment.findNavController(): NavController? {
    var parent = parentFragment

    var navHost: NavController? = null
    while (parent != null) {
        if (parent is NavHostFragment) {
            navHost = parent.navController
        }
        parent = parent.parentFragment
    }

    return navHost
}

fun View.fadeIn(duration: Long = 700L, callback: (() -> Unit)? = null) {
    val animation = animate()
    // If a fadeOut is running, cancelling it runs its cancel handler, which sets alpha to 0 and
    // the view to GONE. The check below then always restarts the fade from transparent.
    animation.cancel()

    // Skipped only when the view is already VISIBLE and fully opaque. A partly faded view, for
    // example alpha 0.4, is reset to 0 and faded in over the whole duration.
    if (visibility != View.VISIBLE || alpha != 1f) {
        alpha = 0f
        visibility = View.VISIBLE

        animation.alpha(1f).setDuration(duration)
            .setListener(FadeAnimatorListener(callback, this))
    }
}

fun View.fadeOut(duration: Long) {
    val animation = animate()
    animation.cancel()

    // An INVISIBLE view with alpha 1 still animates and ends up GONE. Only a hidden view that is
    // already at alpha 0 is left untouched.
    if (visibility == View.VISIBLE || alpha != 0f) {
        animation.alpha(0f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
            // Forcing alpha to 0 on cancel means a following fadeIn starts from transparent, not
            // from the alpha where the fade stopped.
            override fun onAnimationCancel(animation: Animator?) {
                alpha = 0f
                visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animator?) {
                visibility = View.GONE
            }
        })
    }
}

/**
 * The outgoing view fades in 300 ms while the incoming one takes fadeIn's default 700 ms, so the
 * old view is gone before the new one is fully opaque.
 */
fun crossFade(fadeIn: View, fadeOut: View) {
    fadeIn.fadeIn()
    fadeOut.fadeOut(300L)
}

/**
 * Shows the soft keyboard for this view if it is attached to a window.
 */
fun View.showKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (windowToken != null) {
        imm.showSoftInput(this, 0)
    }
}

/**
 * Hides the soft keyboard from this view's window if it is attached to one.
 */
fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (windowToken != null) {
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}

fun AppCompatImageView.clearImage() {
    try {
        // Glide.with throws IllegalArgumentException when the hosting activity is already
        // destroyed. That case is logged and ignored.
        Glide.with(this).clear(this)
    } catch(e: IllegalArgumentException) {
        AppLog.e("** clearImage failed. cause by this activity already destroy ** ")
    }
}

fun List<Image>?.selectLargestImage(): Image? {
    // "Largest" means the widest aspect ratio, not pixel size. Only landscape images above 1.3
    // qualify, so ratios 1.0, 1.5 and 1.78 give the 1.78 image. A null list or no qualifying image
    // gives null.
    return this?.filter { it.aspectRatio > 1.3 }?.maxByOrNull { it.aspectRatio }
}

fun Long.formatDuration(res: Resources): String {
    val totalMilliseconds = this

    val days = totalMilliseconds / 86_400_000
    val restAfterDays = totalMilliseconds % 86_400_000
    val hour = restAfterDays / 3_600_000
    val restAfterHours = restAfterDays % 3_600_000
    val minutes = restAfterHours / 60000
    val restAfterMinutes = restAfterHours % 60000
    // Seconds appear only when the whole duration is under one minute. For 90,061,000 ms this
    // gives 1 day, rest 3,661,000, then 1 hour, rest 61,000, then 1 minute, and seconds are
    // dropped: "1d 1h 1m" with the resource suffixes.
    val seconds =
        if (days == 0L && hour == 0L && minutes == 0L) restAfterMinutes / 1000
        else 0L

    // Parts are joined by single spaces and zero parts are skipped. Under 1000 ms, including 0,
    // the result is an empty string.
    val time = buildString {
        if (days != 0L) {
            append(days).append(res.getString(R.string.abbreviation_day))
        }
        if (hour != 0L) {
            if (isNotEmpty()) {
                append(" ")
            }
            append(hour).append(res.getString(R.string.abbreviation_hour))
        }
        if (minutes != 0L) {
            if (isNotEmpty()) {
                append(" ")
            }
            append(minutes).append(res.getString(R.string.abbreviation_minutes))
        }
        if (seconds != 0L) {
            if (isNotEmpty()) {
                append(" ")
            }
            append(seconds).append(res.getString(R.string.abbreviation_seconds))
        }
    }

    return time
}

fun LifecycleOwner.launchRepeatOnLifecycle(
    dispatcher: CoroutineContext = EmptyCoroutineContext,
    lifecycleState: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend CoroutineScope.() -> Unit
): Job = lifecycleScope.launch(dispatcher) {
    // The block starts each time the lifecycle reaches lifecycleState and is cancelled when it
    // falls below it. The returned Job completes only when the lifecycle is destroyed.
    repeatOnLifecycle(lifecycleState, block)
}

fun BaseFragment.navigateTo(directions: NavDirections) {
    // Unlike the nullable Fragment.findNavController above, this throws when no NavController can
    // be found for the fragment.
    NavHostFragment.findNavController(this).navigate(directions)
}

/**
 * Tried top to bottom and the first successful parse wins. An entry with a null separator skips
 * the shape pre-check and relies on the parser alone.
 */
val DATE_PATTERNS = listOf(
    ExpectedPattern("yyyy-MM-dd hh:mm:ss", null),
    ExpectedPattern("yyyy-MM-dd", "-"),
    ExpectedPattern("dd MMMM yyyy", " "),
    ExpectedPattern("dd-MM-yyyy", "-")
)

fun Context.formatDateString(date: String): String {
    // An empty input returns unchanged, since -1 marks "no date found".
    val dateTime = when (date) {
        "" -> -1L
        else -> {
            // The exit label lets a successful parse leave the whole search, while return@forEach
            // only moves on to the next pattern.
            run exit@{
                DATE_PATTERNS.forEach { pattern ->
                    val source = pattern.pattern
                    val patternSplit = pattern.parts
                    val splitter = pattern.separator

                    try {
                        // before create dateFormat, check splitSize(patternSize & sourceSize),
                        // fragmentSize(length of each pattern, source fragment) same.
                        if (patternSplit != null && splitter != null) {
                            val splitSource = date.split(splitter)
                            if (splitSource.size != patternSplit.size) {
                                AppLog.d("** skip pattern[$source]. splitSource and patternSource not matched splitSource: $splitSource / patternSplit $patternSplit **")
                                return@forEach
                            }
                            for (i in splitSource.indices) {
                                val sourceFragment = splitSource[i]
                                val patternFragment = patternSplit[i]
                                // Each fragment's length must equal its pattern part's length,
                                // except full month names, which vary. SimpleDateFormat is lenient
                                // and accepts a matching prefix, so "05-03-2021" could otherwise
                                // be read by "yyyy-MM-dd" with its fields swapped.
                                if (patternFragment != "MMMM" && sourceFragment.length != patternFragment.length) {
                                    AppLog.d("** skip pattern[$source]. sourceFragment and patternFragment not matched sourceFragment: $sourceFragment / patternFragment $patternFragment **")
                                    return@forEach
                                }
                            }
                        }
                        val dateFormat = SimpleDateFormat(source, Locale.getDefault())
                        dateFormat.parse(date)?.let {
                            return@exit it.time
                        }
                    } catch (e: ParseException) {
                        // try the next pattern
                    }
                }
                -1L
            }
        }
    }

    return if (-1L != dateTime) {
        val contextRef = WeakReference(this)
        // The "yyyy" skeleton keeps only the year, formatted for the app's current locale, so
        // "2021-03-05" gives the year alone.
        DateFormat.getInstanceForSkeleton(
            "yyyy",
            LocaleManager.getInstance().getCurrentLocale(requireNotNull(contextRef.get()))
        ).format(dateTime)
    } else {
        date
    }
}

fun <T> LifecycleCoroutineScope.collectSource(
    source: DataSource<T>,
    callback: ((T) -> Unit)?
) {
    // Collection runs on Dispatchers.Default, so the callback is invoked off the main thread. A
    // null callback still collects the source. Collection stops when the owning lifecycle's scope
    // is cancelled.
    launch(Dispatchers.Default) {
        source.collect {
            callback?.invoke(it)
        }
    }
}

/** Steps back in [navController]'s back stack, or finishes [activity] when there is nothing to pop. */
fun finishIfNotReady(navController: NavController, activity: FragmentActivity) {
    if (navController.popBackStack().not()) activity.finish()
}

/**
 * Loads an image into this view with Glide.
 *
 * @param url full image url of the view
 * @param scaleType the scale type of image view during load. (default : FIT_XY)
 * @param width target size of the request.
 * @param roundCorner set true to clip the view to the round corner background. (default : true)
 * @param transition set true to apply cross fade animation. (default : true)
 * @param placeholders set true to apply the placeholder and error images. (default : true)
 * @param placeHolderPocket the image shown while resolving.
 * @param errorPocket the image shown when resolving fails.
 * @param applyPlaceholders invoked with this view before the load starts. (default : null)
 * @param callback callback when resolve image success
 * @param error callback when resolve image fail
 */
fun ImageView.loadImage(
    url: String?,
    scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_XY,
    width: Int? = null,
    roundCorner: Boolean = true,
    transition: Boolean = true,
    placeholders: Boolean = true,
    placeHolderPocket: IconInfo = IconInfo(R.color.card_background),
    errorPocket: IconInfo = IconInfo(R.drawable.selector_round_corner),
    applyPlaceholders: ((ImageView) -> Unit)? = null,
    callback: ((ImageView) -> Unit)? = null,
    error: ((ImageView) -> Unit)? = null
): ViewTarget<ImageView, Drawable> {
    val requestBuilder = Glide.with(this).load(url)

    setScaleType(scaleType)

    // Rounding comes from clipping the view to its background's outline. Passing false does not
    // undo clipping or a background set by an earlier call on the same view.
    if (roundCorner) {
        clipToOutline = true
        background = ResourcesCompat.getDrawable(resources, R.drawable.selector_round_corner, context.theme)
    }

    if (transition) {
        requestBuilder.transition(
            DrawableTransitionOptions.withCrossFade(
                DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
            )
        )
    }

    if (placeholders) {
        // a resource id of -1 means the pocket holds a drawable instead
        if (placeHolderPocket.resId != -1) {
            requestBuilder.placeholder(placeHolderPocket.resId)
        } else {
            placeHolderPocket.drawable?.let { requestBuilder.placeholder(it) }
        }
        if (errorPocket.resId != -1) {
            requestBuilder.error(errorPocket.resId)
        } else {
            errorPocket.drawable?.let { requestBuilder.error(it) }
        }
    }

    width?.let {
        // The single-argument override requests a square target, width by width.
        requestBuilder.override(it)
    }

    requestBuilder.listener(DrawableTarget(callback, this, error))

    if (null != applyPlaceholders) {
        // Runs before into(), so whatever it sets on the view can then be replaced by Glide's
        // placeholder or result.
        applyPlaceholders(this)
    }

    // The returned target can be used to clear or cancel this request.
    return requestBuilder.into(this)
}

suspend fun startExternalPlayer(
    resolveInfo: ResolveInfo, context: Context, videoUrl: String, useProxy: Boolean
) {
    // The label is used only in the log line below.
    val packageName: CharSequence = resolveInfo.loadLabel(context.packageManager) ?: ""

    val redirectUrlResult: ProxyResult =
        if (!useProxy) ProxyResult.Succeed(videoUrl, videoUrl)
        else {
            val redirector = StreamRedirector()
            // firstOrNull takes the first result the redirector reports and then cancels the flow.
            // Cancelling runs awaitClose, which removes pending handler messages and detaches the
            // handler.
            callbackFlow<ProxyResult> {
                val redirectCallback = object : StreamRedirector.RedirectCallback {
                    override fun onFailure() {
                        trySend(ProxyResult.Empty)
                    }

                    override fun onSuccess(requestUri: String, realUri: String) {
                        trySend(ProxyResult.Succeed(requestUri, realUri))
                    }
                }
                redirector.handler = StreamRedirector.RedirectHandler(Looper.getMainLooper())
                redirector.redirect(videoUrl, redirectCallback)
                awaitClose {
                    redirector.handler?.let {
                        it.removeCallbacksAndMessages(null)
                        redirector.handler = null
                    }
                }
            }.firstOrNull() ?: ProxyResult.Empty
        }

    AppLog.d("** redirect for $packageName playback: $redirectUrlResult")
    val redirectedUrl = when (redirectUrlResult) {
        is ProxyResult.Succeed -> redirectUrlResult.realUri
        // A failed redirect still plays, using the original URL.
        ProxyResult.Empty -> videoUrl
    }
    val videoIntent = Intent(Intent.ACTION_VIEW).apply {
        component = ComponentName(
            resolveInfo.activityInfo.packageName,
            resolveInfo.activityInfo.name
        )
        // setDataAndType is used because setData and setType each clear the other.
        setDataAndType(Uri.parse(redirectedUrl), "video/*")
        // NEW_TASK lets this start from a non-activity context, and CLEAR_TOP reuses an existing
        // instance of the player activity in that task.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    context.startActivity(videoIntent)
}
