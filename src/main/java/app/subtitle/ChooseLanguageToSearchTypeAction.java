/*
 * Packs a source info, a listener and an optional choose-type source into a map keyed by
 * intent-extra names, refusing null for the first two. getArguments turns the map into a Bundle,
 * picking putParcelable or putSerializable from each declared class. The getters, equals, hashCode
 * and toString all read that same map. It shares its first two keys with
 * ChooseLanguageToSearchAction but never equals one, because equals compares exact classes.
 */
package app.subtitle;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.solvinia.mol3.real3.R;
import tv.solvinia.mol3.vod.ui.dravabex.core.Listener;
import tv.solvinia.mol3.vod.ui.dravabex.core.SourceInfo;
import tv.solvinia.mol3.vod.ui.dravabex.model.ChooseTypeSource;

/**
 * Navigation action carrying three arguments keyed by intent-extra names. getActionId() supplies the action
 * id, and getArguments() packs the arguments into a Bundle.
 */
public final class ChooseLanguageToSearchTypeAction implements NavDirections {

    /**
     * Untyped map filled with all three keys by the constructor. getArguments writes only the keys
     * it finds here.
     */
    public final HashMap arguments = new HashMap();

    public ChooseLanguageToSearchTypeAction(final SourceInfo sourceInfo, final Listener listener, final ChooseTypeSource chooseType) {
        // Checked before anything is stored, so a null source info throws even when the listener
        // is null too.
        if (sourceInfo == null) {
            throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
        }
        arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", sourceInfo);
        if (listener == null) {
            throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
        }
        arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", listener);
        // The choose-type source may be null. It is still stored, so its key is present in
        // getArguments and equals.
        arguments.put("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE", chooseType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Bundle getArguments() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
            SourceInfo sourceInfo = (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
            // Decided by the declared class: a Parcelable class uses putParcelable, otherwise a
            // Serializable class uses putSerializable, and any other class throws. A null value
            // always goes through putParcelable, because casting null succeeds.
            if (Parcelable.class.isAssignableFrom(SourceInfo.class) || sourceInfo == null) {
                __result.putParcelable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", Parcelable.class.cast(sourceInfo));
            } else if (Serializable.class.isAssignableFrom(SourceInfo.class)) {
                __result.putSerializable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", Serializable.class.cast(sourceInfo));
            } else {
                throw new UnsupportedOperationException(SourceInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
            Listener listener = (Listener) arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
            // The constructor rejects a null listener, so this branch depends on the Listener
            // class alone for every instance it builds.
            if (Parcelable.class.isAssignableFrom(Listener.class) || listener == null) {
                __result.putParcelable("tv.solvinia.intent.extra.EXTRA_LISTENER", Parcelable.class.cast(listener));
            } else if (Serializable.class.isAssignableFrom(Listener.class)) {
                __result.putSerializable("tv.solvinia.intent.extra.EXTRA_LISTENER", Serializable.class.cast(listener));
            } else {
                throw new UnsupportedOperationException(Listener.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE")) {
            ChooseTypeSource chooseTypeSource = (ChooseTypeSource) arguments.get("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE");
            // A null choose-type source reaches the Bundle as a null Parcelable under its key
            // rather than being left out.
            if (Parcelable.class.isAssignableFrom(ChooseTypeSource.class) || chooseTypeSource == null) {
                __result.putParcelable("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE", Parcelable.class.cast(chooseTypeSource));
            } else if (Serializable.class.isAssignableFrom(ChooseTypeSource.class)) {
                __result.putSerializable("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE", Serializable.class.cast(chooseTypeSource));
            } else {
                throw new UnsupportedOperationException(ChooseTypeSource.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        return __result;
    }

    @Override
    public final int getActionId() {
        // Fixed for every instance, so equal actions always share it and its hashCode term.
        return R.id.action_nav_fragment_choose_language_to_nav_fragment_choose_search_type;
    }

    @SuppressWarnings("unchecked")
    public SourceInfo getSourceInfo() {
        return (SourceInfo) arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
    }

    @SuppressWarnings("unchecked")
    public Listener getListener() {
        return (Listener) arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
    }

    @SuppressWarnings("unchecked")
    public ChooseTypeSource getChooseTypeSource() {
        return (ChooseTypeSource) arguments.get("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // An exact class match is required, so a ChooseLanguageToSearchAction with the same values
        // is not equal.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        ChooseLanguageToSearchTypeAction that = (ChooseLanguageToSearchTypeAction) object;

        // Key presence is compared separately, because a missing key and a null value both read as
        // null through the getters.
        if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
            return false;
        }
        // Two nulls count as equal. Otherwise the stored value's equals decides.
        if (getSourceInfo() != null ? !getSourceInfo().equals(that.getSourceInfo()) : that.getSourceInfo() != null) {
            return false;
        }
        if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
            return false;
        }
        if (getListener() != null ? !getListener().equals(that.getListener()) : that.getListener() != null) {
            return false;
        }
        if (arguments.containsKey("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE") != that.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE")) {
            return false;
        }
        // A null choose-type source matches only another null.
        if (getChooseTypeSource() != null ? !getChooseTypeSource().equals(that.getChooseTypeSource()) : that.getChooseTypeSource() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Null values contribute 0. With all three values null, result goes 1 → 31 → 961 → 29791,
        // then 31 × 29791 + getActionId() = 923521 + getActionId(). Equal instances share a class and so a getActionId() value,
        // which keeps this consistent with equals.
        int result = 1;
        result = 31 * result + (getSourceInfo() != null ? getSourceInfo().hashCode() : 0);
        result = 31 * result + (getListener() != null ? getListener().hashCode() : 0);
        result = 31 * result + (getChooseTypeSource() != null ? getChooseTypeSource().hashCode() : 0);
        result = 31 * result + getActionId();
        return result;
    }

    @Override
    public String toString() {
        // A null choose-type source prints as null, and the other values print through their own
        // toString.
        return "ActionNavFragmentChooseLanguageToNavFragmentChooseSearchType(actionId=" + getActionId() + "){"
        + "tvSolviniaIntentExtraEXTRASOURCEINFO=" + getSourceInfo()
        + ", tvSolviniaIntentExtraEXTRALISTENER=" + getListener()
        + ", tvSolviniaIntentExtraEXTRACHOOSETYPESOURCE=" + getChooseTypeSource()
        + "}";
    }
}
