/*
 * Ties the views of the online subtitle search layout to typed fields: a notification message, a
 * search field, and a season row and an episode row, each with a label and a number field. Both
 * inflate overloads end in bind. bind looks up each view by id in a fixed order and builds the
 * binding only when all eight are found. If any is missing, it creates nothing and throws a
 * NullPointerException naming the first missing id. The binding holds only the final view
 * references it was given.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import tv.solvinia.mol3.real3.R;

/** View binding of layout/layout_online_subtitle_search.xml. */
public final class DravaBexSearchBinding implements ViewBinding {
    /**
     * This is the layout's root, returned by getRoot. bind takes it as the view passed in and
     * casts it, so a root of another type fails with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView dravaBexNotificationMessage;

    /**
     * This field is found by the id online_subtitle_search_edit_text, not by an id matching its
     * name. In the same way, dravaBexSeasonNum is found by online_subtitle_season_num.
     */
    @NonNull
    public final AppCompatEditText dravaBexSearchEditText;

    @NonNull
    public final LinearLayoutCompat dravaBexSeasonLayout;

    @NonNull
    public final AppCompatTextView dravaBexSeason;

    @NonNull
    public final AppCompatEditText dravaBexSeasonNum;

    @NonNull
    public final LinearLayoutCompat dravaBexEpisodeLayout;

    @NonNull
    public final AppCompatTextView dravaBexEpisode;

    @NonNull
    public final AppCompatEditText dravaBexEpisodeNum;

    private DravaBexSearchBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView dravaBexNotificationMessage, @NonNull AppCompatEditText dravaBexSearchEditText, @NonNull LinearLayoutCompat dravaBexSeasonLayout, @NonNull AppCompatTextView dravaBexSeason, @NonNull AppCompatEditText dravaBexSeasonNum, @NonNull LinearLayoutCompat dravaBexEpisodeLayout, @NonNull AppCompatTextView dravaBexEpisode, @NonNull AppCompatEditText dravaBexEpisodeNum) {
        this.rootView = rootView;
        this.dravaBexNotificationMessage = dravaBexNotificationMessage;
        this.dravaBexSearchEditText = dravaBexSearchEditText;
        this.dravaBexSeasonLayout = dravaBexSeasonLayout;
        this.dravaBexSeason = dravaBexSeason;
        this.dravaBexSeasonNum = dravaBexSeasonNum;
        this.dravaBexEpisodeLayout = dravaBexEpisodeLayout;
        this.dravaBexEpisode = dravaBexEpisode;
        this.dravaBexEpisodeNum = dravaBexEpisodeNum;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's XML layout params are dropped and the root is not attached to
     * anything.
     */
    @NonNull
    public static DravaBexSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToParent false so the parent only supplies layout params, then adds the
     * root itself when asked. Asking to attach with a null parent throws NullPointerException at
     * addView.
     */
    @NonNull
    public static DravaBexSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_online_subtitle_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DravaBexSearchBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Each step sets id before its lookup, so a break leaves id naming the view just found
        // missing. If both the notification message and the episode number are missing, only
        // drava_bex_notification_message is reported, as it comes first.
        missingId: {
            id = R.id.drava_bex_notification_message;
            AppCompatTextView dravaBexNotificationMessage = ViewBindings.findChildViewById(rootView, id);
            if (dravaBexNotificationMessage == null) {
                break missingId;
            }
            id = R.id.online_subtitle_search_edit_text;
            AppCompatEditText dravaBexSearchEditText = ViewBindings.findChildViewById(rootView, id);
            if (dravaBexSearchEditText == null) {
                break missingId;
            }
            id = R.id.drava_bex_season_layout;
            LinearLayoutCompat dravaBexSeasonLayout = ViewBindings.findChildViewById(rootView, id);
            if (dravaBexSeasonLayout == null) {
                break missingId;
            }
            id = R.id.drava_bex_season;
            AppCompatTextView dravaBexSeason = ViewBindings.findChildViewById(rootView, id);
            if (dravaBexSeason == null) {
                break missingId;
            }
            id = R.id.online_subtitle_season_num;
            AppCompatEditText dravaBexSeasonNum = ViewBindings.findChildViewById(rootView, id);
            if (dravaBexSeasonNum == null) {
                break missingId;
            }
            id = R.id.drava_bex_episode_layout;
            LinearLayoutCompat dravaBexEpisodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (dravaBexEpisodeLayout == null) {
                break missingId;
            }
            id = R.id.drava_bex_episode;
            AppCompatTextView dravaBexEpisode = ViewBindings.findChildViewById(rootView, id);
            if (dravaBexEpisode == null) {
                break missingId;
            }
            id = R.id.drava_bex_episode_num;
            AppCompatEditText dravaBexEpisodeNum = ViewBindings.findChildViewById(rootView, id);
            if (dravaBexEpisodeNum == null) {
                break missingId;
            }
            // Reached only when all eight lookups returned views, so the cast of rootView happens
            // after every lookup.
            return new DravaBexSearchBinding((ConstraintLayout) rootView, dravaBexNotificationMessage, dravaBexSearchEditText, dravaBexSeasonLayout, dravaBexSeason, dravaBexSeasonNum, dravaBexEpisodeLayout, dravaBexEpisode, dravaBexEpisodeNum);
        }
        // getResourceName gives the full package:type/entry name, so the message reads "Missing
        // required view with ID: <package>:id/<entry>".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
