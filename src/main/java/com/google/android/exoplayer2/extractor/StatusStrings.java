/*
 * Static helpers with no shared state. Two of them join text parts in order, one for a logged
 * warning. Two cancel a coroutine scope and carry the message in the cause passed to cancel. The
 * rest turn int codes into fixed labels, and most of these return the text "null" for codes they
 * do not list.
 */
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.util.Log;

import java.io.File;
import java.util.concurrent.CancellationException;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlinx.coroutines.channels.ProducerScope;

import tv.solvinia.stream.exception.StreamException;

public final class StatusStrings {

    /**
     * Appending the File goes through String.valueOf, so the file's toString() text sits between
     * header and footer, and a null file becomes "null".
     */
    public static String concatWithFile(String header, File f, String footer) {
        final StringBuffer buffer = new StringBuffer(header);
        buffer.append(f);
        buffer.append(footer);
        return buffer.toString();
    }

    /**
     * The warning goes out under the given tag as header directly followed by details, with no
     * separator added.
     */
    public static void logWarning(String header, String details, String tag) {
        final StringBuilder builder = new StringBuilder(header);
        builder.append(details);
        Log.w(tag, builder.toString());
    }

    /**
     * The scope is cancelled with a plain CancellationException holding msg, so it ends as an
     * ordinary cancellation.
     */
    public static void cancelWithMessage(String msg, CoroutineScope c) {
        CancellationException e = new CancellationException(msg);
        CoroutineScopeKt.cancel(c, e);
    }

    /**
     * Unlike cancelWithMessage, the cause passed here is a
     * StreamException.UnexpectedArgumentException built from msg.
     */
    public static void failWithMessage(String msg, ProducerScope<?> r) {
        CoroutineScopeKt.cancel(r, new StreamException.UnexpectedArgumentException(msg));
    }

    /**
     * Only codes 1 to 4 have names; for example 0 or 5 both return "null".
     */
    public static String stateName(int state)
    {
        String name = "null";
        if (state == 0x3) {
            name = "SNOOZED";
        } else if (state == 0x1) {
            name = "INTERRUPTED";
        } else if (state == 0x2) {
            name = "CANCELED";
        } else if (state == 0x4) {
            name = "STARTED";
        }
        return name;
    }

    public static String categoryName(int category) {
        String name;
        switch (category) {

            case 1: {
                name = "unknown";
                break;
            }

            case 2: {
                name = "club";
                break;
            }

            default:
                throw null;
        }
        return name;
    }

    /**
     * Only 1 and 2 are named, and anything else returns "null".
     */
    public static String renderTypeName(int type)
    {
        String name = "null";
        if (type == 0x1) {
            name = "Document";
        }
        else if (type == 0x2) {
            name = "RenderOptions";
        }
        return name;
    }

    /**
     * Codes 1 to 3 are named; every other value returns "null".
     */
    public static String resultName(int result)
    {
        String name = "null";
        if (result == 0x1) {
            name = "SUCCESS";
        } else if (result == 0x2) {
            name = "FAILURE";
        } else if (result == 0x3) {
            name = "LOADING";
        }
        return name;
    }
}
