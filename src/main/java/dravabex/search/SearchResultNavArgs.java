/*
 * Navigation arguments for the search-to-result action: the constructor stores three values in a
 * map under fixed extra keys, getArguments copies them into a Bundle, and getActionId names the
 * action. Source info and listener are required, while the search result source may be null.
 * equals, hashCode and toString are built from the same three values, so two instances holding
 * equal values compare equal and hash alike.
 */
package dravabex.search;

import android.os.Bundle;
import android.os.Parcelable;

import app.mapper.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

import tv.solvinia.mol3.real3.R;
import tv.solvinia.mol3.vod.ui.dravabex.core.Listener;
import tv.solvinia.mol3.vod.ui.dravabex.core.SourceInfo;
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchResultSource;

public final class SearchResultNavArgs implements NavArgs {
    /**
     * Keyed by the same strings later used as Bundle keys, so the receiving side reads values
     * under these names.
     */
    public final HashMap arguments = new HashMap();

    public SearchResultNavArgs(SourceInfo sourceInfo, Listener listener, SearchResultSource searchResultSource) {
        // Source info is checked and stored before the listener is checked; a null listener still
        // throws, so the constructor never finishes with a required value missing.
        if (sourceInfo == null) {
            throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
        } else {
            this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", sourceInfo);
            if (listener == null) {
                throw new IllegalArgumentException("Argument \"tv.solvinia.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", listener);
                // No null check here: a null search result source is stored under its key, so the
                // key is present and the getter returns null.
                this.arguments.put("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE", searchResultSource);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Bundle getArguments() {
        Bundle result = new Bundle();
        Object value;
        if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
            value = (SourceInfo) this.arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
            // Whether a value goes in as Parcelable or Serializable is decided by its declared
            // class, not the runtime object, and a class that is neither throws
            // UnsupportedOperationException; a null value takes the Parcelable path and is stored
            // as null.
            if (Parcelable.class.isAssignableFrom(SourceInfo.class) || value == null) {
                result.putParcelable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", (Parcelable)Parcelable.class.cast(value));
            } else {
                if (Serializable.class.isAssignableFrom(SourceInfo.class)) {
                    result.putSerializable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", (Serializable)Serializable.class.cast(value));
                } else {
                    throw new UnsupportedOperationException(SourceInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
        }

        if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
            value = (Listener) this.arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
            // Same decision written the other way round: only a non-null value of a non-Parcelable
            // class reaches the Serializable branch, and null falls to putParcelable.
            if (!Parcelable.class.isAssignableFrom(Listener.class) && value != null) {
                if (Serializable.class.isAssignableFrom(Listener.class)) {
                    result.putSerializable("tv.solvinia.intent.extra.EXTRA_LISTENER", (Serializable)Serializable.class.cast(value));
                } else {
                    throw new UnsupportedOperationException(Listener.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                result.putParcelable("tv.solvinia.intent.extra.EXTRA_LISTENER", (Parcelable)Parcelable.class.cast(value));
            }
        }

        if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE")) {
            value = (SearchResultSource) this.arguments.get("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE");
            // A null search result source, which the constructor allows, takes the else branch and
            // is put as a null Parcelable.
            if (!Parcelable.class.isAssignableFrom(SearchResultSource.class) && value != null) {
                if (Serializable.class.isAssignableFrom(SearchResultSource.class)) {
                    result.putSerializable("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE", (Serializable)Serializable.class.cast(value));
                } else {
                    throw new UnsupportedOperationException(SearchResultSource.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                result.putParcelable("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE", (Parcelable)Parcelable.class.cast(value));
            }
        }

        return result;
    }

    @Override
    public final int getActionId() {
        return R.id.action_search_to_result;
    }

    public final Listener getListener() {
        // Getters return null both for a stored null and for a key missing from the map.
        return (Listener) this.arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
    }

    public final SearchResultSource getSearchResultSource() {
        return (SearchResultSource) this.arguments.get("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE");
    }

    public final SourceInfo getSourceInfo() {
        return (SourceInfo) this.arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            SearchResultNavArgs other = (SearchResultNavArgs)object;
            // Each value is compared in two steps: key presence must match, then the values must
            // both be null or be equal by their own equals; the first mismatch returns false.
            if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO") != other.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
                return false;
            } else if (this.getSourceInfo() != null) {
                if (!this.getSourceInfo().equals(other.getSourceInfo())) {
                    return false;
                }
            } else if (other.getSourceInfo() != null) {
                return false;
            }

            if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER") != other.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
                return false;
            } else if (this.getListener() != null) {
                if (!this.getListener().equals(other.getListener())) {
                    return false;
                }
            } else if (other.getListener() != null) {
                return false;
            }

            if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE") != other.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE")) {
                return false;
            } else if (this.getSearchResultSource() != null) {
                return this.getSearchResultSource().equals(other.getSearchResultSource());
            } else {
                return other.getSearchResultSource() == null;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Folds the three values with multiplier 31, null counting as 0: for hash codes a, b and c
        // this gives 31*(29791 + 961a + 31b + c) plus the fixed constant, in wrapping int
        // arithmetic. Key presence isn't hashed, but equal objects still hash alike.
        int result = 1;
        result = 31 * result + (this.getSourceInfo() != null ? this.getSourceInfo().hashCode() : 0);
        result = 31 * result + (this.getListener() != null ? this.getListener().hashCode() : 0);
        result = 31 * result + (this.getSearchResultSource() != null ? this.getSearchResultSource().hashCode() : 0);
        // This constant is the same number toString reports as actionId.
        result = 31 * result + 2131427456;
        return result;
    }

    @Override
    public final String toString() {
        // Values are printed through their own toString, and a null prints as the word null.
        return "ActionSearchToResult(actionId=2131427456){tvSolviniaIntentExtraEXTRASOURCEINFO=" + this.getSourceInfo() + ", tvSolviniaIntentExtraEXTRALISTENER=" + this.getListener() + ", tvSolviniaIntentExtraEXTRASEARCHRESULTSOURCE=" + this.getSearchResultSource() + "}";
    }
}
