/*
 * Immutable holders for one subtitle source. The outer class pairs two URIs with a SubtitleInfo
 * and a duration. The nested SubtitleInfo carries an id, a URI, a MIME type and a language. Both
 * classes store what their constructors receive and render it as text. Only SubtitleInfo checks
 * its inputs: its URI and MIME type must be non-null.
 */
package app.codec;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.TextBuilders;

import com.google.android.exoplayer2.util.Assertions;

public final class SubtitleSource {
    public final Uri originalUri;
    public final Uri realUri;
    public final SubtitleInfo subtitleInfo;
    public final long duration;

    /**
     * Stores the arguments as given, with no null checks: uri becomes originalUri and uri2 becomes
     * realUri. subtitleInfo is kept but is not printed by toString.
     */
    public SubtitleSource(Uri uri, Uri uri2, SubtitleInfo subtitleInfo, long duration) {
        this.originalUri = uri;
        this.realUri = uri2;
        this.subtitleInfo = subtitleInfo;
        this.duration = duration;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Source{originalUri=");
        sb.append(this.originalUri);
        sb.append(", realUri=");
        sb.append(this.realUri);
        sb.append(", duration=");
        sb.append(this.duration);
        sb.append("}");
        return sb.toString();
    }

    public static final class SubtitleInfo {
        public final String language;
        public final String mimeType;
        public final String subtitleId;
        public final Uri uri;

        /**
         * str is the id, str2 the MIME type and str3 the language. uri and str2 must be non-null
         * or Assertions.checkNotNull throws. The language may be null and is stored as is.
         */
        public SubtitleInfo(Uri uri, String str, String str2, String str3) {
            // An empty id falls back to "und".
            this.subtitleId = TextUtils.isEmpty(str) ? "und" : str;
            this.uri = Assertions.checkNotNull(uri);
            this.mimeType = Assertions.checkNotNull(str2);
            this.language = str3;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("SubtitleInfo{id='");
            sb.append(this.subtitleId);
            sb.append("', uri=");
            // Only the URI's path is printed, so its scheme and authority do not appear. uri
            // cannot be null here because the constructor checked it.
            sb.append(this.uri.getPath());
            sb.append(", mimeType='");
            sb.append(this.mimeType);
            sb.append("', language='");
            return TextBuilders.appendAndBuild(sb, this.language, "'}");
        }
    }
}
