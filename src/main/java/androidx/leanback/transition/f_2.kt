package androidx.leanback.transition

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.File
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

/** Small shared helpers the app calls under short names. */
object f_2 {

    /** Whether [c] is a whitespace character. */
    @JvmStatic
    fun B(c: Char): Boolean = c.isWhitespace()

    /** A one-element list holding [value]. */
    @JvmStatic
    fun <T> D(value: T): List<T> = listOf(value)

    /** The elements of [elements] as a list, in order. */
    @JvmStatic
    fun <T> E(elements: Array<out T>): List<T> = elements.toList()

    /** A mutable list holding the elements of [elements], in order. */
    @JvmStatic
    fun <T> f(elements: Array<out T>): ArrayList<T> = arrayListOf(*elements)

    /** A mutable list holding [element]. */
    @JvmStatic
    fun <T> f(element: T): ArrayList<T> = arrayListOf(element)

    /**
     * Loads [url] into [view], fading it in when [fadeIn] is set; shows [errorRes] when the load
     * fails.
     */
    @JvmStatic
    fun F(view: ImageView, url: String?, fadeIn: Boolean, errorRes: Int) {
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
    fun G(
        view: ImageView,
        url: String?,
        errorIconRes: Int?,
        errorRes: Int,
        onSuccess: ((ImageView) -> Unit)?,
        onError: ((ImageView) -> Unit)?,
        @Suppress("UNUSED_PARAMETER") mask: Int,
    ) {
        val success = onSuccess
        val failure = onError
        var request = Glide.with(view).load(url)
        val error = errorIconRes ?: errorRes
        if (error != 0) {
            request = request.error(error)
        }
        if (success != null || failure != null) {
            request = request.listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean,
                ): Boolean {
                    failure?.invoke(view)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean,
                ): Boolean {
                    success?.invoke(view)
                    return false
                }
            })
        }
        request.into(view)
    }

    /** Throws the error for a list index that ran past Int.MAX_VALUE. */
    @JvmStatic
    fun X(): Nothing = throw ArithmeticException("Index overflow has happened.")

    /** A channel of [capacity] (0 = rendezvous) that suspends senders when full unless [onBufferOverflow] says otherwise. The last argument carries nothing. */
    @JvmStatic
    fun <E> b(capacity: Int, onBufferOverflow: BufferOverflow?, @Suppress("UNUSED_PARAMETER") mask: Int): Channel<E> =
        Channel(capacity, onBufferOverflow ?: BufferOverflow.SUSPEND)

    /** Throws ArrayIndexOutOfBoundsException unless [offset]..[offset]+[byteCount] lies within [size]. */
    @JvmStatic
    fun k(size: Long, offset: Long, byteCount: Long) {
        if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
        }
    }

    /** Whether [byteCount] bytes of [a] from [aOffset] equal those of [b] from [bOffset]. */
    @JvmStatic
    fun g(a: ByteArray, aOffset: Int, bOffset: Int, b: ByteArray, byteCount: Int): Boolean {
        for (i in 0 until byteCount) {
            if (a[i + aOffset] != b[i + bOffset]) return false
        }
        return true
    }

    /** The frame rate [rate] as a double. */
    @JvmStatic
    fun N(rate: Int): Double = rate.toDouble()

    /** [value] rounded to the nearest whole number, halves to even. */
    @JvmStatic
    fun S(value: Double): Double = Math.rint(value)

    /** The whole text of [file] as UTF-8. */
    @JvmStatic
    fun R(file: File): String = file.readText()

    /** Compares two values, nulls first. */
    @JvmStatic
    fun <T : Comparable<*>> o(a: T?, b: T?): Int = compareValues(a, b)

    /** Whether [text] contains [query], ignoring case. */
    @JvmStatic
    fun p(text: String, query: String): Boolean = text.contains(query, ignoreCase = true)

    /** A player state for logs: 1 IDLE, 2 BUFFERING, 3 READY, 4 ENDED, 5 STARTING, 7 STARTED, else the number. */
    @JvmStatic
    fun P(state: Int): String = when (state) {
        1 -> "IDLE"
        2 -> "BUFFERING"
        3 -> "READY"
        4 -> "ENDED"
        5 -> "STARTING"
        7 -> "STARTED"
        else -> state.toString()
    }

    /** A track type for logs. */
    @JvmStatic
    fun Q(trackType: Int): String = trackType.toString()

    /** A playback controller type for logs. */
    @JvmStatic
    fun M(type: Int): String = type.toString()

    /** A playback controller error reason for logs. */
    @JvmStatic
    fun O(reason: Int): String = reason.toString()
}
