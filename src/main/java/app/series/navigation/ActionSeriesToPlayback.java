/*
 * Navigation directions for one action, with four arguments in a map: a required stream type
 * string, an episode, a history and a resume flag. getArguments copies the map into a Bundle under
 * the same keys, and getActionId gives the action resource. equals, hashCode and toString all read
 * the values through the getters. The constructor stores every key, so each getter finds its
 * entry.
 */
package app.series.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

import androidx.navigation.NavDirections;

import tv.solvinia.mol3.real3.R;
import tv.solvinia.stream.model.Episode;
import tv.solvinia.stream.model.History;

public final class ActionSeriesToPlayback implements NavDirections {
    /**
     * A raw map keyed by the extra names. The values are a String, an Episode, a History and a
     * Boolean, and the getters cast them back. A value of any other type under one of these keys
     * makes its getter throw ClassCastException.
     */
    public final HashMap arguments = new HashMap<>();

    /**
     * Only str is checked for null, so a non-null stream type is a precondition. episode and
     * history may be null and are still stored, so their keys are always present. z is boxed, so
     * the stored flag is never null for objects built here.
     */
    public ActionSeriesToPlayback(String str, Episode episode, History history, boolean z) {
        HashMap hashMap = this.arguments;
        if (str != null) {
            hashMap.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", str);
            hashMap.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE", episode);
            hashMap.put("tv.solvinia.intent.extra.EXTRA_HISTORY", history);
            hashMap.put("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", Boolean.valueOf(z));
            return;
        }
        throw new IllegalArgumentException("Argument \"tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE\" is marked as non-null but was passed a null value.");
    }

    /**
     * Equal only for exactly this class, with the same key presence and equal values for all four
     * keys. A null value matches only null. The flag is compared by value after unboxing.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (ActionSeriesToPlayback.class != obj.getClass()) {
            return false;
        }
        ActionSeriesToPlayback actionSeriesToPlayback = (ActionSeriesToPlayback) obj;
        if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE") != actionSeriesToPlayback.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")) {
            return false;
        }
        if (getStreamType() != null) {
            if (!getStreamType().equals(actionSeriesToPlayback.getStreamType())) {
                return false;
            }
        } else if (actionSeriesToPlayback.getStreamType() != null) {
            return false;
        }
        if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE") != actionSeriesToPlayback.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE")) {
            return false;
        }
        if (getEpisode() != null) {
            if (!getEpisode().equals(actionSeriesToPlayback.getEpisode())) {
                return false;
            }
        } else if (actionSeriesToPlayback.getEpisode() != null) {
            return false;
        }
        if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY") != actionSeriesToPlayback.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
            return false;
        }
        if (getHistory() != null) {
            if (!getHistory().equals(actionSeriesToPlayback.getHistory())) {
                return false;
            }
        } else if (actionSeriesToPlayback.getHistory() != null) {
            return false;
        }
        if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK") == actionSeriesToPlayback.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK") && isAskResumePlayback() == actionSeriesToPlayback.isAskResumePlayback()) {
            return true;
        }
        return false;
    }

    /**
     * Builds a new Bundle on every call. The stream type goes in as a String and the flag as a
     * boolean, each under its original key.
     */
    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")) {
            bundle.putString("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", (String) this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE"));
        }
        if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE")) {
            Episode episode = (Episode) this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE");
            // The Bundle method is chosen by Episode's declared type. A Parcelable type, or any
            // null value, goes through putParcelable, so a null episode is stored as a null entry.
            // A type that is only Serializable uses putSerializable. Any other type throws
            // UnsupportedOperationException when this method runs.
            if (Parcelable.class.isAssignableFrom(Episode.class) || episode == null) {
                bundle.putParcelable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE", (Parcelable) Parcelable.class.cast(episode));
            } else if (Serializable.class.isAssignableFrom(Episode.class)) {
                bundle.putSerializable("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE", (Serializable) Serializable.class.cast(episode));
            } else {
                throw new UnsupportedOperationException(Episode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
            History history = (History) this.arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
            // History gets the same choice as Episode above: a null history is also stored through
            // putParcelable.
            if (Parcelable.class.isAssignableFrom(History.class) || history == null) {
                bundle.putParcelable("tv.solvinia.intent.extra.EXTRA_HISTORY", (Parcelable) Parcelable.class.cast(history));
            } else if (Serializable.class.isAssignableFrom(History.class)) {
                bundle.putSerializable("tv.solvinia.intent.extra.EXTRA_HISTORY", (Serializable) Serializable.class.cast(history));
            } else {
                throw new UnsupportedOperationException(History.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")) {
            bundle.putBoolean("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", ((Boolean) this.arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")).booleanValue());
        }
        return bundle;
    }

    @Override
    public int getActionId() {
        return R.id.action_series_to_playback;
    }

    public Episode getEpisode() {
        return (Episode) this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE");
    }

    public History getHistory() {
        return (History) this.arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
    }

    public String getStreamType() {
        return (String) this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE");
    }

    /**
     * Folds the four values in order: stream type, episode, history, flag. Each step multiplies by
     * 31 and adds the next hash, using 0 for null and 1 or 0 for the flag; the action id is added
     * last. A true flag adds 1 before the final multiply, so it raises the result by 31 over
     * false. Overflow wraps silently. Objects that are equal hash alike because both methods use
     * the same values.
     */
    @Override
    public int hashCode() {
        return (((((((((getStreamType() != null ? getStreamType().hashCode() : 0) + 31) * 31) + (getEpisode() != null ? getEpisode().hashCode() : 0)) * 31) + (getHistory() != null ? getHistory().hashCode() : 0)) * 31) + (isAskResumePlayback() ? 1 : 0)) * 31) + getActionId();
    }

    /**
     * Unboxes the stored flag. It throws NullPointerException if the key is missing or holds null;
     * the constructor never leaves either case.
     */
    public boolean isAskResumePlayback() {
        return ((Boolean) this.arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")).booleanValue();
    }

    /**
     * Each label is built from a key name, and every value is read through its getter. toString
     * therefore unboxes the flag just as isAskResumePlayback does.
     */
    @Override
    public String toString() {
        StringBuilder q = new StringBuilder("ActionSeriesToPlayback(actionId=");
        q.append(getActionId());
        q.append("){tvSolviniaMol3ExtraEXTRASELECTEDSTREAMTYPE=");
        q.append(getStreamType());
        q.append(", tvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE=");
        q.append(getEpisode());
        q.append(", tvSolviniaIntentExtraEXTRAHISTORY=");
        q.append(getHistory());
        q.append(", tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK=");
        q.append(isAskResumePlayback());
        q.append("}");
        return q.toString();
    }
}
