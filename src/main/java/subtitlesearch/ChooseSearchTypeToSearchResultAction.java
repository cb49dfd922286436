/*
 * Carries the source info, listener and search-result source for one navigation step and turns
 * them into a Bundle. The constructor refuses a null source info or listener and puts all three
 * values in the arguments map, the result source even when null. getArguments handles the keys in
 * a set order and chooses Parcelable or Serializable storage by each declared type. The getters,
 * equals, hashCode and toString all read the same map, so they follow any change made to it.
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
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchResultSource;

/**
 * Navigation action whose third argument is a search-result source. getActionId() returns the action id and
 * getArguments() packs the map into a Bundle.
 */
public final class ChooseSearchTypeToSearchResultAction implements NavDirections {
    /**
     * Exposed and mutable, so changes made after construction show up in getArguments(), equals, hashCode and
     * the getters.
     */
    public final HashMap arguments = new HashMap<>();

    public ChooseSearchTypeToSearchResultAction(SourceInfo sourceInfo, Listener listener, SearchResultSource searchResultSource) {
        // Validated before any put; if the listener is null the source info is already stored, yet
        // the half-built object is never handed out.
        if (sourceInfo == null) {
            throw new IllegalArgumentException("Argument \"tv.acme.intent.extra.EXTRA_SOURCE_INFO\" is marked as non-null but was passed a null value.");
        } else {
            this.arguments.put("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", sourceInfo);
            if (listener == null) {
                throw new IllegalArgumentException("Argument \"tv.acme.intent.extra.EXTRA_LISTENER\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("tv.solvinia.intent.extra.EXTRA_LISTENER", listener);
                // A null result source is still put, so the key exists and getArguments stores a
                // null entry for it.
                this.arguments.put("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE", searchResultSource);
            }
        }
    }

    @Override
    public int getActionId() {
        // Constant for this class and independent of the arguments.
        return R.id.action_nav_fragment_choose_search_type_to_nav_fragment_search_result;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        // Keys deleted from the public map produce no Bundle entry.
        if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
            SourceInfo sourceInfo = (SourceInfo) this.arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
            // Decided by the declared type, never by the value's runtime class, so every instance
            // follows the same path.
            if (!Parcelable.class.isAssignableFrom(SourceInfo.class) && sourceInfo != null) {
                if (Serializable.class.isAssignableFrom(SourceInfo.class)) {
                    bundle.putSerializable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", (Serializable) Serializable.class.cast(sourceInfo));
                } else {
                    // Only a non-null value of a type that is neither Parcelable nor Serializable
                    // gets here. The error is raised from getArguments(), not from the constructor.
                    throw new UnsupportedOperationException(SourceInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                // Taken for a Parcelable type and also for any null value, which ends up as a null
                // Parcelable entry.
                bundle.putParcelable("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO", (Parcelable) Parcelable.class.cast(sourceInfo));
            }
        }
        if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
            Listener listener = (Listener) this.arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
            // The listener uses the same type rule; a non-null listener of a type that is neither
            // Parcelable nor Serializable makes each call throw.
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
        if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE")) {
            SearchResultSource searchResultSource = (SearchResultSource) this.arguments.get("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE");
            // When the result source is null this test is false and the null goes to putParcelable
            // regardless of type.
            if (!Parcelable.class.isAssignableFrom(SearchResultSource.class) && searchResultSource != null) {
                if (Serializable.class.isAssignableFrom(SearchResultSource.class)) {
                    bundle.putSerializable("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE", (Serializable) Serializable.class.cast(searchResultSource));
                } else {
                    throw new UnsupportedOperationException(SearchResultSource.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                bundle.putParcelable("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE", (Parcelable) Parcelable.class.cast(searchResultSource));
            }
        }
        return bundle;
    }

    public Listener getListener() {
        // Null comes back for a stored null and for a missing key alike.
        return (Listener) this.arguments.get("tv.solvinia.intent.extra.EXTRA_LISTENER");
    }

    public SearchResultSource getSearchResultSource() {
        return (SearchResultSource) this.arguments.get("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE");
    }

    public SourceInfo getSourceInfo() {
        return (SourceInfo) this.arguments.get("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || ChooseSearchTypeToSearchResultAction.class != obj.getClass()) {
            return false;
        } else {
            ChooseSearchTypeToSearchResultAction chooseSearchTypeToSearchResultAction = (ChooseSearchTypeToSearchResultAction) obj;
            // Key presence is compared before values, and values use null-safe equals, in source
            // info, listener, result-source order.
            if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO") != chooseSearchTypeToSearchResultAction.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")) {
                return false;
            } else if (getSourceInfo() != null ? !getSourceInfo().equals(chooseSearchTypeToSearchResultAction.getSourceInfo()) : chooseSearchTypeToSearchResultAction.getSourceInfo() != null) {
                return false;
            } else if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER") != chooseSearchTypeToSearchResultAction.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_LISTENER")) {
                return false;
            } else if (getListener() != null ? !getListener().equals(chooseSearchTypeToSearchResultAction.getListener()) : chooseSearchTypeToSearchResultAction.getListener() != null) {
                return false;
            } else if (this.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE") != chooseSearchTypeToSearchResultAction.arguments.containsKey("tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE")) {
                return false;
            } else {
                if (getSearchResultSource() != null ? !getSearchResultSource().equals(chooseSearchTypeToSearchResultAction.getSearchResultSource()) : chooseSearchTypeToSearchResultAction.getSearchResultSource() != null) {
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
        // Worked example with all values null: (0+31)*31 = 961, then 961*31 = 29791, then 29791*31
        // = 923521, and adding the constant gives 2132350968. Big element hashes overflow and wrap
        // as ints.
        int hashCode = (((i + 31) * 31) + (getListener() != null ? getListener().hashCode() : 0)) * 31;
        if (getSearchResultSource() != null) {
            i2 = getSearchResultSource().hashCode();
        }
        // The constant matches the actionId text in toString and is one above the search action's,
        // so equal arguments still give different hashes across the two classes.
        return ((hashCode + i2) * 31) + 2131427447;
    }

    public String toString() {
        // Field labels are hard-coded text, so editing the map keys does not change this output.
        return "ActionNavFragmentChooseSearchTypeToNavFragmentSearchResult(actionId=2131427447){tvAcmeIntentExtraEXTRASOURCEINFO=" + getSourceInfo() + ", tvAcmeIntentExtraEXTRALISTENER=" + getListener() + ", tvAcmeIntentExtraEXTRASEARCHRESULTSOURCE=" + getSearchResultSource() + "}";
    }
}
