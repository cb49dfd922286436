/*
 * Navigation directions for a second action, with three arguments in a map: a required episode, a
 * history and a resume flag. The constructor stores all three keys, and getArguments copies them
 * into a Bundle under the same names. equals, hashCode and toString read them back through the
 * getters. Unlike ActionSeriesToPlayback, it carries no stream type.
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

public final class ActionSeriesToQuality implements NavDirections {
    /**
     * A raw map whose values are an Episode, a History and a Boolean. The getters cast them back,
     * so a value of another type under one of these keys makes its getter throw
     * ClassCastException.
     */
    public final HashMap arguments = new HashMap<>();

    /**
     * Only the episode is checked for null, so a non-null episode is a precondition. history may
     * be null and is still stored, so its key is always present. The boxed flag is never null.
     */
    public ActionSeriesToQuality(Episode episode, History history, boolean z) {
        HashMap hashMap = this.arguments;
        if (episode != null) {
            hashMap.put("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE", episode);
            hashMap.put("tv.solvinia.intent.extra.EXTRA_HISTORY", history);
            hashMap.put("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK", Boolean.valueOf(z));
            return;
        }
        throw new IllegalArgumentException("Argument \"tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE\" is marked as non-null but was passed a null value.");
    }

    /**
     * Equal only for exactly this class, with matching key presence and equal episode, history and
     * flag. A null history matches only another null history.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (ActionSeriesToQuality.class != obj.getClass()) {
            return false;
        }
        ActionSeriesToQuality actionSeriesToQuality = (ActionSeriesToQuality) obj;
        if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE") != actionSeriesToQuality.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE")) {
            return false;
        }
        if (getEpisode() != null) {
            if (!getEpisode().equals(actionSeriesToQuality.getEpisode())) {
                return false;
            }
        } else if (actionSeriesToQuality.getEpisode() != null) {
            return false;
        }
        if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY") != actionSeriesToQuality.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_HISTORY")) {
            return false;
        }
        if (getHistory() != null) {
            if (!getHistory().equals(actionSeriesToQuality.getHistory())) {
                return false;
            }
        } else if (actionSeriesToQuality.getHistory() != null) {
            return false;
        }
        if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK") == actionSeriesToQuality.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK") && isAskResumePlayback() == actionSeriesToQuality.isAskResumePlayback()) {
            return true;
        }
        return false;
    }

    /**
     * Builds a fresh Bundle on every call. For objects built by the constructor the episode is
     * never null, so its branch depends on Episode's declared type alone.
     */
    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE")) {
            Episode episode = (Episode) this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE");
            // Chooses putParcelable when Episode is Parcelable, and putSerializable when it is
            // only Serializable. Any other type throws UnsupportedOperationException at call time.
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
            // A null history takes the putParcelable branch whatever History's type, and is stored
            // as a null entry.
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
        return R.id.action_series_to_quality;
    }

    public Episode getEpisode() {
        return (Episode) this.arguments.get("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE");
    }

    public History getHistory() {
        return (History) this.arguments.get("tv.solvinia.intent.extra.EXTRA_HISTORY");
    }

    /**
     * Computes (((e + 31) * 31 + h) * 31 + f) * 31 + actionId, where e and h are the episode and
     * history hashes (0 for null) and f is 1 or 0. A true flag therefore adds exactly 31 over
     * false. Int overflow wraps silently.
     */
    @Override
    public int hashCode() {
        return (((((((getEpisode() != null ? getEpisode().hashCode() : 0) + 31) * 31) + (getHistory() != null ? getHistory().hashCode() : 0)) * 31) + (isAskResumePlayback() ? 1 : 0)) * 31) + getActionId();
    }

    /**
     * Unboxes the stored flag. It would throw NullPointerException only if the key were missing or
     * null, which the constructor never allows.
     */
    public boolean isAskResumePlayback() {
        return ((Boolean) this.arguments.get("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK")).booleanValue();
    }

    /**
     * Reads every value through its getter, so the flag is unboxed here as in isAskResumePlayback.
     */
    @Override
    public String toString() {
        StringBuilder q = new StringBuilder("ActionSeriesToQuality(actionId=");
        q.append(getActionId());
        q.append("){tvSolviniaMol3ExtraEXTRASELECTEDSTREAMEPISODE=");
        q.append(getEpisode());
        q.append(", tvSolviniaIntentExtraEXTRAHISTORY=");
        q.append(getHistory());
        q.append(", tvSolviniaIntentExtraEXTRAASKRESUMEPLAYBACK=");
        q.append(isAskResumePlayback());
        q.append("}");
        return q.toString();
    }
}
