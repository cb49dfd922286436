/*
 * Shared top-level helpers: empty and attribute-id arrays, argument checks, a value clamp, a child
 * lookup, an input-source bit test, and a typed Bundle builder. They also cover a short identity
 * string, an editor-hint fallback, a permission and app-op check, and a query-parameter collector.
 * The functions keep no state and do not call one another, except k, which calls itself for nested
 * links.
 */
@file:JvmName("j_2")

package androidx.activity

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.os.Process
import android.util.Size
import android.util.SizeF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.WithHint
import app.focus.AppOpsUtils
import app.focus.PermissionUtils
import java.io.Serializable
import kotlin.coroutines.Continuation
import util.ObjectUtils

/**
 * A shared, zero-length array.
 */
@JvmField
val a = arrayOf<Continuation<Unit>>()

/**
 * Holds three attribute ids (name, id, tag); c below holds just name and tag.
 */
@JvmField
val b = intArrayOf(android.R.attr.name, android.R.attr.id, android.R.attr.tag)
@JvmField
val c = intArrayOf(android.R.attr.name, android.R.attr.tag)

/** Appends the short class name of [obj] followed by '{' and its identity hash in hex. */
fun StringBuilder.a(obj: Any?) {
    // Null prints as the word null, with no brace or hash after it.
    if (obj == null) {
        append("null")
        return
    }

    var className = obj::class.java.simpleName
    // simpleName is empty for anonymous classes, so the full binary name is cut after its last
    // dot. For example, a.b.Outer$1 becomes Outer$1.
    if (className.isEmpty()) {
        className = obj::class.java.name
        val separator = className.lastIndexOf('.')
        if (separator > 0) {
            className = className.substring(separator + 1)
        }
    }
    append(className).append('{')
    append(Integer.toHexString(System.identityHashCode(obj)))
}


/**
 * Builds a Bundle sized to the pair count, putting each value under its key with the put method
 * for its runtime type. Order matters: Bundle is checked before Parcelable, and arrays are checked
 * before Serializable, so each takes the narrower put. A null value is stored as a null String. An
 * unsupported type throws IllegalArgumentException naming the key. For example, b("id" to 3,
 * "tags" to arrayOf("x")) calls putInt and then putStringArray.
 */
@Suppress("UNCHECKED_CAST")
fun b(vararg pairs: Pair<String, Any?>): Bundle {
    val bundle = Bundle(pairs.size)

    for ((key, value) in pairs) {
        when (value) {
            null -> bundle.putString(key, null)
            is Boolean -> bundle.putBoolean(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putFloat(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Short -> bundle.putShort(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is ShortArray -> bundle.putShortArray(key, value)
            is Array<*> -> {
                // String is tested before CharSequence so String arrays use putStringArray; other
                // Serializable element types store the whole array as one Serializable.
                val componentType = value::class.java.componentType!!
                when {
                    Parcelable::class.java.isAssignableFrom(componentType) -> bundle.putParcelableArray(key, value as Array<Parcelable>)
                    String::class.java.isAssignableFrom(componentType) -> bundle.putStringArray(key, value as Array<String>)
                    CharSequence::class.java.isAssignableFrom(componentType) -> bundle.putCharSequenceArray(key, value as Array<CharSequence>)
                    Serializable::class.java.isAssignableFrom(componentType) -> bundle.putSerializable(key, value as Serializable)
                    else -> throw IllegalArgumentException("Illegal value array type " + componentType.canonicalName + " for key \"" + key + "\"")
                }
            }
            is Serializable -> bundle.putSerializable(key, value)
            is IBinder -> bundle.putBinder(key, value)
            is Size -> bundle.putSize(key, value)
            is SizeF -> bundle.putSizeF(key, value)
            else -> throw IllegalArgumentException("Illegal value type " + value::class.java.canonicalName + " for key \"" + key + "\"")
        }
    }

    return bundle
}


/**
 * Throws IllegalArgumentException carrying errorMessage when expression is false.
 */
fun c(expression: Boolean, errorMessage: String?) {
    if (!expression) {
        throw IllegalArgumentException(errorMessage)
    }
}

/**
 * Rejects negative values; zero passes.
 */
fun d(value: Int) {
    if (value < 0) {
        throw IllegalArgumentException()
    }
}

/**
 * Throws NullPointerException carrying message when the value is null.
 */
fun e(`object`: Any?, message: String?) {
    if (`object` == null) {
        throw NullPointerException(message)
    }
}

/** Returns 0 when granted, -1 when the permission is denied and -2 when its app op is not allowed. */
fun f(context: Context, permission: String): Int {
    val pid = Process.myPid()
    val uid = Process.myUid()
    var packageName: String? = context.packageName
    // A denied runtime permission returns -1 at once. A permission with no matching app op returns
    // 0 without checking ops.
    if (context.checkPermission(permission, pid, uid) != PackageManager.PERMISSION_DENIED) {
        val op = PermissionUtils.permissionToOp(permission) ?: return 0
        // If the context has no package name, the first package for this uid is used; none at all
        // gives -1.
        if (packageName == null) {
            val packages = context.packageManager.getPackagesForUid(uid)
            if (packages == null || packages.size <= 0) {
                return -1
            }
            packageName = packages[0]
        }
        val myUid = Process.myUid()
        val myPack = context.packageName
        val mode: Int
        // When uid and package match this process, the op is checked for the Binder calling uid
        // first; only a mode of 0 there leads to a second check for this uid and its op package.
        mode = if (myUid == uid && ObjectUtils.equals(myPack, packageName)) {
            val ops = AppOpsUtils.getAppOpsManager(context)
            val callerMode = AppOpsUtils.checkOp(ops, op, Binder.getCallingUid(), packageName)
            if (callerMode == 0) AppOpsUtils.checkOp(ops, op, uid, AppOpsUtils.getOpPackageName(context)) else callerMode
        } else {
            PermissionUtils.noteOp(PermissionUtils.getSystemService(context, AppOpsManager::class.java), op, packageName)
        }
        // Any mode other than MODE_ALLOWED, including errors or ignored ops, maps to -2.
        return if (mode == AppOpsManager.MODE_ALLOWED) 0 else -2
    }
    return -1
}

fun g(value: Int, lower: Int, upper: Int): Int {
    // Clamps value into the range from lower to upper, so g(15, 0, 10) is 10 and g(-3, 0, 10) is
    // 0.
    return if (value < lower) lower else if (value > upper) upper else value
}

fun ViewGroup.h(index: Int): View {
    // getChildAt gives null for an out-of-range index; this turns that into an exception reporting
    // the index and the child count.
    return getChildAt(index) ?: throw IndexOutOfBoundsException("Index: $index, Size: $childCount")
}

fun MotionEvent.i(source: Int): Boolean {
    // True only when every bit of source is set on the event's source, so a mask of 0 always
    // matches.
    return (this.source and source) == source
}

/** Copies the hint of the nearest hint-providing ancestor into [outAttrs] when it has none. */
fun j(view: View, outAttrs: EditorInfo, ic: InputConnection?) {
    // Only fills a missing hint, stopping at the first WithHint ancestor or where the parent is no
    // longer a View.
    if (ic != null && outAttrs.hintText == null) {
        var parent = view.parent
        while (parent is View) {
            if (parent is WithHint) {
                outAttrs.hintText = parent.hint
                break
            }
            // Climbs one level at a time; the loop also ends at a parent that is not a View, such
            // as the view root.
            parent = parent.getParent()
        }
    }
}

/** Collects the query parameters, following nested "link" and "continueUrl" URIs. */
fun Uri.k(): HashMap<String, String> {
    // Nested maps are merged with putAll, so a repeated key keeps whichever value was written
    // last.
    val queriesMap = HashMap<String, String>()
    // Any exception ends the scan, and the entries gathered so far are still returned.
    try {
        val parameterNames = queryParameterNames

        for (name in parameterNames) {
            // Matches link and continueUrl case-insensitively and parses their decoded value as a
            // URI. For example, ?a=1&link=https%3A%2F%2Fx%3Fb%3D2 gives {a=1, b=2}.
            if (name.equals("link", true) || name.equals("continueUrl", true)) {
                queriesMap.putAll(Uri.parse(getQueryParameter(name)).k())
            } else {
                val value = getQueryParameter(name)
                value?.let { queriesMap[name] = it }
            }
        }
    } catch (e: Exception) {
        // Accept any exception
    }
    return queriesMap
}
