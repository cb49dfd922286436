/*
 * Checked IOException subtype that carries no message or cause. Its constructor ignores the uri,
 * format and header map it is given.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class UnsupportedHlsSubMediaChunkException extends IOException {
    public UnsupportedHlsSubMediaChunkException(Uri uri, Format format, Map<String, List<String>> map) {
    }
}
