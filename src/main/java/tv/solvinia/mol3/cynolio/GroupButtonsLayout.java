/*
 * Button bar variant that fills the labels inherited from BaseButtonsLayout. The title gets the
 * add-channels string, the second button gets the search icon and the search-channels text, and
 * the third button gets the complete text.
 */
package tv.solvinia.mol3.cynolio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.tasks.ResourceCompat;

import tv.solvinia.mol3.cynolio.group.BaseButtonsLayout;
import tv.solvinia.mol3.real3.R;

public class GroupButtonsLayout extends BaseButtonsLayout {

    public GroupButtonsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupButtonsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void bindLabels() {
        String addChannelsText = getResources().getString(R.string.add_channels);
        titleView.setTitle(addChannelsText);

        // Loaded against the current theme, so theme attributes inside the drawable resolve.
        Drawable serchIcon = ResourceCompat.IconUtils.getDrawable(getResources(), R.drawable.selectable_ic_search_fav_edit, getContext().getTheme());
        buttonTwo.setImage(serchIcon);
        String searchText = getResources().getString(R.string.search_channels);
        buttonTwo.setText(searchText);

        String completeText = getResources().getString(R.string.complete);
        buttonThree.setText(completeText);
    }
}
