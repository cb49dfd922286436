/*
 * Stateless static helpers: small string-building shortcuts, a debug logger, lookups that turn
 * integer codes into display names, a hash combiner, a UTF-8 decode step and a ViewModelStore
 * accessor. None of them keeps state, so they can be called in any order from any thread the
 * callees allow.
 */
package app.mobile

import androidx.lifecycle.ViewModelStore
import io.ktor.utils.io.charsets.decodeUtf8Result
import java.nio.ByteBuffer
import androidx.lifecycle.ViewModelStoreOwner
import tv.solvinia.molprovider.util.MClog

object Helpers {

    /**
     * Returns the StringBuilder itself, not a String, so callers can keep appending.
     */
    @JvmStatic
    fun concatStrings(str1: String, str2: String) = StringBuilder().append(str1).append(str2)

    @JvmStatic
    fun concatLong(str: String, value: Long) = StringBuilder(str).append(value).toString()

    /**
     * Appends the list's toString form, such as "[a, b]", then the char, so "x" with [1, 2] and
     * ';' gives "x[1, 2];".
     */
    @JvmStatic
    fun appendListAndChar(
        sb: StringBuilder,
        list: List<*>,
        last: Char
    ) = sb.append(list).append(last).toString()

    /* --- Logger --- */

    @JvmStatic
    fun logDebug(
        pref: String,
        msg: String,
        tag: String
    ) {
        // The prefix and message are joined with no separator.
        MClog.d(tag, pref + msg)
    }

    /**
     * Every code outside the listed ones, including 0, maps to the literal text "null", not a
     * Kotlin null.
     */
    @JvmStatic
    fun modeName(value: Int) = when (value) {
        1 -> "meet"
        2 -> "slice"
        else -> "null"
    }

    @JvmStatic
    fun connectionStateName(value: Int) = when (value) {
        1 -> "NOT_CHECKED"
        2 -> "NO_CONNECTION"
        3 -> "ETHERNET_CONNECTED"
        4 -> "WIFI_ENABLED_BUT_NOT_CONNECTED"
        5 -> "WIFI_CONNECTED"
        else -> "null"
    }

    /* --- ApiFail fail codes --- */

    @JvmStatic
    fun failReasonName(value: Int) = when (value) {
        1 -> "UNKNOWN"
        2 -> "NO_FIREBASE"
        3 -> "NO_TOKEN"
        4 -> "NO_USER"
        5 -> "EXCEPTION"
        6 -> "EMPTY_TOKEN"
        7 -> "EXPIRED_TOKEN"
        8 -> "SERVER_FEEDBACK"
        else -> "null"
    }

    /* --- Collection Helper --- */

    @JvmStatic
    fun combineHash(list: List<Any?>, seed: Int, multiply: Int) = (seed + list.hashCode()) * multiply

    /* --- UTF-8 decoder --- */

    @JvmStatic
    @OptIn(io.ktor.utils.io.core.internal.DangerousInternalIoApi::class)
    fun decodeUtf8Buffer(
        byteArray: ByteBuffer,
        arrayOffset2: Int,
        len: Int,
        start: Int,
        end: Int
    ): Long {
        // Position is made relative to the backing array's start by removing arrayOffset() from
        // the absolute offset.
        byteArray.position(arrayOffset2 - byteArray.arrayOffset())
        return decodeUtf8Result(len - start, end)
    }

    /* --- androidx.lifecycle --- */

    @JvmStatic
    fun viewModelStoreOf(c: Lazy<ViewModelStoreOwner>, tag: String): ViewModelStore = c.value.viewModelStore
}
