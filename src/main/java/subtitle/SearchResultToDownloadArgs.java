/*
 * Navigation directions for the search-result-to-download action, carrying a source info, a
 * listener and a download source that may be null. The constructor stores the values in arguments
 * under their extra names, the getters read them back, and getArguments turns them into a Bundle,
 * choosing Parcelable or Serializable by each value's declared type. equals, hashCode and toString
 * work over the same three entries, so two instances built from equal values compare and hash
 * alike.
 */
package subtitle;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.solvinia.mol3.real3.R;
import tv.solvinia.mol3.vod.ui.dravabex.core.Listener;
import tv.solvinia.mol3.vod.ui.dravabex.core.SourceInfo;
import tv.solvinia.mol3.vod.ui.dravabex.model.DownloadSource;

public final class SearchResultToDownloadArgs implements NavDirections {
    /**
     * Keyed by the full extra names; the constructor puts all three keys, and only the download
     * source may be null.
     */
    public final HashMap arguments;

    public SearchResultToDownloadArgs(SourceInfo sourceInfo, Listener listener, DownloadSource downloadSource) {
        arguments = new HashMap();
        // A null source info or listener throws before the object can be used; a null download
        // source is stored as is.
        if (sourceInfo == null) {
            throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
        } else {
            arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", sourceInfo);
            if (listener == null) {
                throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
            } else {
                arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", listener);
                arguments.put("tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE", downloadSource);
            }
        }
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        String key;
        SourceInfo sourceInfo;
        if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
            key = "tv.solvinia.intent.extra.EXTRA_SOURCE_INFO";
            sourceInfo = (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
            // Parcelable wins when the type implements it, and a null value also takes this
            // branch; otherwise a Serializable type is written with putSerializable, and any other
            // type throws.
            if (!Parcelable.class.isAssignableFrom(SourceInfo.class) && sourceInfo != null) {
                if (!Serializable.class.isAssignableFrom(SourceInfo.class)) {
                    throw new UnsupportedOperationException(SourceInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }

                Serializable serializable = (Serializable) Serializable.class.cast(sourceInfo);
                bundle.putSerializable(key, serializable);
            } else {
                // For a null value the cast passes null through, so the key is stored with a null
                // Parcelable.
                Parcelable parcelable = (Parcelable) Parcelable.class.cast(sourceInfo);
                bundle.putParcelable(key, parcelable);
            }
        }

        if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
            key = "tv.solvinia.intent.extra.EXTRA_LISTENER";
            Listener listener = (Listener) arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
            // Same choice as for the source info: a Parcelable type or a null value first, then
            // Serializable, else an exception.
            if (!Parcelable.class.isAssignableFrom(Listener.class) && listener != null) {
                if (!Serializable.class.isAssignableFrom(Listener.class)) {
                    throw new UnsupportedOperationException(Listener.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }

                Serializable serializable = (Serializable) Serializable.class.cast(listener);
                bundle.putSerializable(key, serializable);
            } else {
                Parcelable parcelable = (Parcelable) Parcelable.class.cast(listener);
                bundle.putParcelable(key, parcelable);
            }
        }

        if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE")) {
            key = "tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE";
            DownloadSource downloadSource = (DownloadSource) arguments.get("tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE");
            // A null download source, which the constructor allows, ends up as a null Parcelable
            // under its key.
            if (!Parcelable.class.isAssignableFrom(DownloadSource.class) && downloadSource != null) {
                if (!Serializable.class.isAssignableFrom(DownloadSource.class)) {
                    throw new UnsupportedOperationException(DownloadSource.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }

                Serializable serializable = (Serializable) Serializable.class.cast(downloadSource);
                bundle.putSerializable(key, serializable);
            } else {
                Parcelable parcelable = (Parcelable) Parcelable.class.cast(downloadSource);
                bundle.putParcelable(key, parcelable);
            }
        }

        return bundle;
    }

    @Override
    public final int getActionId() {
        return R.id.action_search_result_to_download;
    }

    /**
     * Getters return null both for a stored null and for a missing key.
     */
    public final DownloadSource getDownloadSource() {
        return (DownloadSource) arguments.get("tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE");
    }

    public final Listener getListener() {
        return (Listener) arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
    }

    public final SourceInfo getSourceInfo() {
        return (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
    }

    @Override
    public final boolean equals(Object other) {
        // Two instances are equal when they match on the presence of each key and on each value,
        // compared with equals and with two nulls counted as equal; the first mismatch, in the
        // order source info, listener, download source, returns false.
        if (this == other) {
            return true;
        } else if (other != null && SearchResultToDownloadArgs.class == other.getClass()) {
            SearchResultToDownloadArgs otherArgs = (SearchResultToDownloadArgs) other;
            boolean hasKey = arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
            if (hasKey != otherArgs.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
                return false;
            } else if (this.getSourceInfo() != null ? this.getSourceInfo().equals(otherArgs.getSourceInfo()) : otherArgs.getSourceInfo() == null) {
                hasKey = arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER");
                if (hasKey != otherArgs.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
                    return false;
                } else if (this.getListener() != null ? this.getListener().equals(otherArgs.getListener()) : otherArgs.getListener() == null) {
                    hasKey = arguments.containsKey("tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE");
                    if (hasKey != otherArgs.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE")) {
                        return false;
                    } else {
                        return this.getDownloadSource() != null ? this.getDownloadSource().equals(otherArgs.getDownloadSource()) : otherArgs.getDownloadSource() == null;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Each null value contributes 0; with all three null, (((0 + 31) * 31 + 0) * 31 + 0) * 31
        // + 2131427455 gives 2132350976.
        int downloadSourceHash = 0;
        int sourceInfoHash = this.getSourceInfo() != null ? this.getSourceInfo().hashCode() : 0;
        int listenerHash = this.getListener() != null ? this.getListener().hashCode() : 0;
        if (this.getDownloadSource() != null) {
            downloadSourceHash = this.getDownloadSource().hashCode();
        }

        // The added constant equals the actionId that toString prints; the sum wraps on int
        // overflow.
        return (((sourceInfoHash + 31) * 31 + listenerHash) * 31 + downloadSourceHash) * 31 + 2131427455;
    }

    @Override
    public final String toString() {
        // Prints the three values through their own toString, with a null shown as the text null.
        return "ActionSearchResultToDownload(actionId=2131427455){tvSolviniaIntentExtraEXTRASOURCEINFO=" + this.getSourceInfo() + ", tvSolviniaIntentExtraEXTRALISTENER=" + this.getListener() + ", tvSolviniaIntentExtraEXTRADOWNLOADSOURCE=" + this.getDownloadSource() + "}";
    }
}
