/*
 * Navigation directions for the quality-to-playback action, carrying stream type, quality, history
 * and a resume-prompt flag. The constructor fills a HashMap keyed by extra names, and the getters
 * cast the values back out. getArguments copies them into a Bundle, choosing putParcelable or
 * putSerializable by the declared class. equals and hashCode compare the stored values, so
 * instances with equal arguments are equal.
 */
package quality.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.solvinia.mol3.real3.R;
import tv.solvinia.stream.model.History;
import tv.solvinia.stream.model.Quality;

public final class QualityToPlaybackArgs implements NavDirections {
    /**
     * Maps each extra key to its value. The constructor stores all four keys, so the getters find
     * them unless the map is changed from outside.
     */
    public final HashMap arguments = new HashMap();

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
        // A key is copied only when present in the map; an absent key is left out of the Bundle
        // rather than written as null.
        Bundle __result = new Bundle();
        if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")) {
            String streamType = (String) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE");
            __result.putString("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", streamType);
        }
        if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY")) {
            Quality streamQuality = (Quality) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY");
            // A null quality always takes the putParcelable branch, since
            // Parcelable.class.cast(null) returns null. A non-null quality goes to putParcelable
            // if Quality implements Parcelable, then to putSerializable if it implements
            // Serializable, and otherwise throws UnsupportedOperationException.
            if (Parcelable.class.isAssignableFrom(Quality.class) || streamQuality == null) {
                __result.putParcelable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY", Parcelable.class.cast(streamQuality));
            } else if (Serializable.class.isAssignableFrom(Quality.class)) {
                __result.putSerializable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY", Serializable.class.cast(streamQuality));
            } else {
                throw new UnsupportedOperationException(Quality.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
            History history = (History) arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
            // Same rule for history, which the constructor accepts as null; a null history lands
            // in the Bundle as a null Parcelable.
            if (Parcelable.class.isAssignableFrom(History.class) || history == null) {
                __result.putParcelable("tv.solvinia.intent.extra.EXTRA_HISTORY", Parcelable.class.cast(history));
            } else if (Serializable.class.isAssignableFrom(History.class)) {
                __result.putSerializable("tv.solvinia.intent.extra.EXTRA_HISTORY", Serializable.class.cast(history));
            } else {
                throw new UnsupportedOperationException(History.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")) {
            // Unboxes the stored Boolean, which the constructor always stores.
            boolean askResumePlayback = (boolean) arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK");
            __result.putBoolean("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", askResumePlayback);
        }
        return __result;
    }

    @Override
    public int getActionId() {
        // Fixed navigation resource id; it also feeds hashCode and toString.
        return R.id.action_quality_to_playback;
    }

    public String getStreamType() {
        return (String) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE");
    }

    public Quality getQuality() {
        return (Quality) arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY");
    }

    public History getHistory() {
        return (History) arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
    }

    public boolean isAskResumePlayback() {
        return (boolean) arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK");
    }

    /**
     * A null stream type or quality throws IllegalArgumentException before the later arguments are
     * stored. History may be null, and the flag is always stored.
     */
    public QualityToPlaybackArgs(String streamType, Quality streamQuality, History history, boolean askResumePlayback) {
        if (streamType == null) {
            throw new IllegalArgumentException("Argument \"tv.example.mol3.extra.EXTRA_SELECTED_STREAM_TYPE\" is marked as non-null but was passed a null value.");
        } else {
            arguments.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", streamType);
        }
        if (streamQuality == null) {
            throw new IllegalArgumentException("Argument \"tv.example.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY\" is marked as non-null but was passed a null value.");
        } else {
            arguments.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY", streamQuality);
        }
        arguments.put("tv.solvinia.intent.extra.EXTRA_HISTORY", history);
        arguments.put("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", askResumePlayback);
    }

    @Override
    public int hashCode() {
        int result = 1;
        // The fold equals 31^5 + 31^4·h(type) + 31^3·h(quality) + 31^2·h(history) + 31·flag +
        // actionId, wrapping on int overflow. A null history and a false flag each add 0.
        result = 31 * result + (getStreamType() != null ? getStreamType().hashCode() : 0);
        result = 31 * result + (getQuality() != null ? getQuality().hashCode() : 0);
        result = 31 * result + (getHistory() != null ? getHistory().hashCode() : 0);
        result = 31 * result + (isAskResumePlayback() ? 1 : 0);
        result = 31 * result + getActionId();
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Requires the exact class. The action id needs no comparison because getActionId returns
        // the same resource for every instance.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        QualityToPlaybackArgs that = (QualityToPlaybackArgs) object;
        // For each argument, key presence must agree before the values are compared with
        // null-tolerant equality.
        if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE") != that.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")) {
            return false;
        }
        if (getStreamType() != null ? !getStreamType().equals(that.getStreamType()) : that.getStreamType() != null) {
            return false;
        }
        if (arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY") != that.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY")) {
            return false;
        }
        if (getQuality() != null ? !getQuality().equals(that.getQuality()) : that.getQuality() != null) {
            return false;
        }
        if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
            return false;
        }
        if (getHistory() != null ? !getHistory().equals(that.getHistory()) : that.getHistory() != null) {
            return false;
        }
        if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")) {
            return false;
        }
        if (isAskResumePlayback() != that.isAskResumePlayback()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Reads every value through its getter, so the flag is unboxed as in isAskResumePlayback.
        return "ActionQualityToPlayback(actionId=" + getActionId() + "){" + "tvExampleMol3ExtraEXTRASELECTEDSTREAMTYPE=" + getStreamType() + ", tvExampleMol3ExtraEXTRASELECTEDSTREAMQUALITY=" + getQuality() + ", tvExampleIntentExtraEXTRAHISTORY=" + getHistory() + ", tvExampleIntentExtraEXTRAASKRESUMEPLAYBACK=" + isAskResumePlayback() + "}";
    }
}
