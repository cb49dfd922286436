/*
 * Packs the source info, listener and search-prepare source for one navigation step into a Bundle.
 * The constructor rejects a null source info or listener and stores all three values in the
 * arguments map, the third even when null. getArguments walks the keys in a fixed order and picks
 * Parcelable or Serializable storage by each declared type. The getters, equals, hashCode and
 * toString all read straight from the same map, so they agree with whatever it holds at call time.
 */
package subtitlesearch;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import tv.solvinia.mol3.real3.R;
import tv.solvinia.mol3.vod.ui.dravabex.core.Listener;
import tv.solvinia.mol3.vod.ui.dravabex.core.SourceInfo;
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchPrepareSource;

/**
 * Navigation action holding three arguments in a map keyed by intent-extra strings. getActionId() gives the
 * action id and getArguments() the argument Bundle.
 */
public final class ChooseSearchTypeToSearchAction implements NavDirections {
    /**
     * Public and mutable, so getArguments(), equals, hashCode and the getters all reflect any later change to
     * it.
     */
    public final HashMap arguments = new HashMap<>();

    public ChooseSearchTypeToSearchAction(SourceInfo sourceInfo, Listener listener, SearchPrepareSource searchPrepareSource) {
        // Checked before anything is stored; a null listener throws only after the source info is
        // already in the map, but the object is then never returned.
        if (sourceInfo == null) {
            throw new IllegalArgumentException("Argument \"tv.acme.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
        } else {
            this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", sourceInfo);
            if (listener == null) {
                throw new IllegalArgumentException("Argument \"tv.acme.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", listener);
                // Stored even when null, so containsKey stays true and getArguments writes a null
                // entry for this key.
                this.arguments.put("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE", searchPrepareSource);
            }
        }
    }

    @Override
    public int getActionId() {
        // Fixed for this class; the arguments do not affect the action id.
        return R.id.action_nav_fragment_choose_search_type_to_nav_fragment_search;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        // A key removed from the public map is simply left out of the Bundle.
        if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
            SourceInfo sourceInfo = (SourceInfo) this.arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
            // The test uses the declared class, not the runtime class of the value, so the same
            // branch is taken for every instance.
            if (!Parcelable.class.isAssignableFrom(SourceInfo.class) && sourceInfo != null) {
                if (Serializable.class.isAssignableFrom(SourceInfo.class)) {
                    bundle.putSerializable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", (Serializable) Serializable.class.cast(sourceInfo));
                } else {
                    // Reached only for a non-null value whose type is neither Parcelable nor
                    // Serializable. The failure appears when getArguments() builds the Bundle, not at
                    // construction.
                    throw new UnsupportedOperationException(SourceInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                // Reached for a Parcelable type or for a null value of any type, so a null is
                // stored as a null Parcelable entry.
                bundle.putParcelable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", (Parcelable) Parcelable.class.cast(sourceInfo));
            }
        }
        if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
            Listener listener = (Listener) this.arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
            // Same type test as for source info; a listener type that is neither Parcelable nor
            // Serializable throws here on every call with a non-null listener.
            if (!Parcelable.class.isAssignableFrom(Listener.class) && listener != null) {
                if (Serializable.class.isAssignableFrom(Listener.class)) {
                    bundle.putSerializable("tv.solvinia.intent.extra.EXTRA_LISTENER", (Serializable) Serializable.class.cast(listener));
                } else {
                    throw new UnsupportedOperationException(Listener.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                bundle.putParcelable("tv.solvinia.intent.extra.EXTRA_LISTENER", (Parcelable) Parcelable.class.cast(listener));
            }
        }
        if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE")) {
            SearchPrepareSource searchPrepareSource = (SearchPrepareSource) this.arguments.get("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE");
            // A null third argument skips this test and goes to putParcelable, whatever its
            // declared type.
            if (!Parcelable.class.isAssignableFrom(SearchPrepareSource.class) && searchPrepareSource != null) {
                if (Serializable.class.isAssignableFrom(SearchPrepareSource.class)) {
                    bundle.putSerializable("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE", (Serializable) Serializable.class.cast(searchPrepareSource));
                } else {
                    throw new UnsupportedOperationException(SearchPrepareSource.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                bundle.putParcelable("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE", (Parcelable) Parcelable.class.cast(searchPrepareSource));
            }
        }
        return bundle;
    }

    public Listener getListener() {
        // Returns null both for a stored null and for a removed key.
        return (Listener) this.arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
    }

    public SearchPrepareSource getSearchPrepareSource() {
        return (SearchPrepareSource) this.arguments.get("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE");
    }

    public SourceInfo getSourceInfo() {
        return (SourceInfo) this.arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || ChooseSearchTypeToSearchAction.class != obj.getClass()) {
            return false;
        } else {
            ChooseSearchTypeToSearchAction chooseSearchTypeToSearchAction = (ChooseSearchTypeToSearchAction) obj;
            // For each key, presence must match first, then the values compare with null-safe
            // equals, in source info, listener, third-argument order.
            if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO") != chooseSearchTypeToSearchAction.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
                return false;
            } else if (getSourceInfo() != null ? !getSourceInfo().equals(chooseSearchTypeToSearchAction.getSourceInfo()) : chooseSearchTypeToSearchAction.getSourceInfo() != null) {
                return false;
            } else if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER") != chooseSearchTypeToSearchAction.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
                return false;
            } else if (getListener() != null ? !getListener().equals(chooseSearchTypeToSearchAction.getListener()) : chooseSearchTypeToSearchAction.getListener() != null) {
                return false;
            } else if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE") != chooseSearchTypeToSearchAction.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE")) {
                return false;
            } else {
                if (getSearchPrepareSource() != null ? !getSearchPrepareSource().equals(chooseSearchTypeToSearchAction.getSearchPrepareSource()) : chooseSearchTypeToSearchAction.getSearchPrepareSource() != null) {
                    return false;
                } else return true;
            }
        }
    }

    public int hashCode() {
        int i;
        int i2 = 0;
        if (getSourceInfo() != null) {
            i = getSourceInfo().hashCode();
        } else {
            i = 0;
        }
        // Worked example with all three values null: 31*31 = 961, times 31 = 29791, times 31 =
        // 923521, plus the constant gives 2132350967. Larger element hashes wrap around in int
        // arithmetic.
        int hashCode = (((i + 31) * 31) + (getListener() != null ? getListener().hashCode() : 0)) * 31;
        if (getSearchPrepareSource() != null) {
            i2 = getSearchPrepareSource().hashCode();
        }
        // The added constant is the number toString reports as actionId; the result-source action
        // adds one more, so two actions with equal arguments hash one apart.
        return ((hashCode + i2) * 31) + 2131427446;
    }

    public String toString() {
        // Labels are fixed text, not read from the map keys, so changing a key leaves this output
        // unchanged.
        return "ActionNavFragmentChooseSearchTypeToNavFragmentSearch(actionId=2131427446){tvAcmeIntentExtraEXTRASOURCEINFO=" + getSourceInfo() + ", tvAcmeIntentExtraEXTRALISTENER=" + getListener() + ", tvAcmeIntentExtraEXTRASEARCHPREPARESOURCE=" + getSearchPrepareSource() + "}";
    }
}
