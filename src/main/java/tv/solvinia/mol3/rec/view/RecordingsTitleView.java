/*
 * Provides the title bar for a leanback browse screen: a badge image or a text title, plus a
 * search orb. Leanback drives the bar through the TitleViewAdapter returned by
 * getTitleViewAdapter, which forwards each call to the view's own setters. Two pieces of shared
 * state decide what shows. visibilityFlags has bit 2 gating the badge or title and bit 4 gating
 * the orb, and hasSearchClickListener is set when a search listener is supplied.
 */
package tv.solvinia.mol3.rec.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.SearchOrbView;
import androidx.leanback.widget.TitleViewAdapter;

import tv.solvinia.mol3.real3.R;

public class RecordingsTitleView extends FrameLayout implements TitleViewAdapter.Provider {
    public final ImageView badgeView;
    public final TextView titleTextView;
    public final SearchOrbView searchOrbView;
    /**
     * Bit mask stored by updateComponentsVisibility; the starting value 6 has both the badge/title
     * bit (2) and the search bit (4) set.
     */
    public int visibilityFlags = 6;

    public RecordingsTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.browseTitleViewStyle);
    }

    public RecordingsTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as parent attaches the layout's children directly, so the
        // lookups below search this view's own subtree.
        View root = LayoutInflater.from(context).inflate(R.layout.recordings_title_view, this);

        badgeView = (ImageView) root.findViewById(R.id.title_badge);
        titleTextView = (TextView) root.findViewById(R.id.title_text);
        searchOrbView = (SearchOrbView) root.findViewById(R.id.title_orb);

        // Turning clipping off lets children draw outside this view's padding and bounds.
        setClipToPadding(false);
        setClipChildren(false);
    }

    /**
     * LEFT and RIGHT move along the bar's buttons; only past its ends does leanback's browse frame
     * take the focus (to the headers or the rows).
     */
    @Override
    public View focusSearch(View focused, int direction) {
        // With this view as root, FocusFinder only looks among its descendants, so null means no
        // button lies further in that direction.
        View next = direction == FOCUS_LEFT || direction == FOCUS_RIGHT ? FocusFinder.getInstance().findNextFocus(this, focused, direction) : null;
        return next != null ? next : super.focusSearch(focused, direction);
    }

    /**
     * A set drawable wins: exactly one of badge and text title is made visible.
     */
    public void updateBadgeOrTitle() {
        if (badgeView.getDrawable() != null) {
            badgeView.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.GONE);
            titleTextView.setVisibility(View.VISIBLE);
        }
    }

    public Drawable getBadgeDrawable() {
        return badgeView.getDrawable();
    }

    public SearchOrbView.Colors getSearchAffordanceColors() {
        return searchOrbView.getOrbColors();
    }

    public View getSearchAffordanceView() {
        return searchOrbView;
    }

    public CharSequence getTitle() {
        return titleTextView.getText();
    }

    @Override // androidx.leanback.widget.TitleViewAdapter.Provider
    public TitleViewAdapter getTitleViewAdapter() {
        return adapter;
    }

    public void setBadgeDrawable(Drawable drawable) {
        badgeView.setImageDrawable(drawable);
        updateBadgeOrTitle();
    }

    public void setOnSearchClickedListener(View.OnClickListener listener) {
        hasSearchClickListener = listener != null;
        searchOrbView.setOnOrbClickedListener(listener);
        // The orb needs both a listener and bit 4; otherwise it is INVISIBLE rather than GONE, so
        // it keeps its space in the layout. Example: flags 2 with a listener leaves it invisible.
        searchOrbView.setVisibility(hasSearchClickListener && (visibilityFlags & 4) == 4 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSearchAffordanceColors(SearchOrbView.Colors colors) {
        searchOrbView.setOrbColors(colors);
    }

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
        updateBadgeOrTitle();
    }

    public boolean hasSearchClickListener = false;
    public final TitleViewAdapter adapter = new TitleViewAdapter() {
        @Override
        public View getSearchAffordanceView() {
            return RecordingsTitleView.this.getSearchAffordanceView();
        }

        @Override
        public void setAnimationEnabled(boolean z) {
            SearchOrbView searchOrbView = RecordingsTitleView.this.searchOrbView;
            // Enabled only when asked to and the orb currently has focus.
            searchOrbView.enableOrbColorAnimation(z && searchOrbView.hasFocus());
        }

        @Override
        public void setBadgeDrawable(Drawable drawable) {
            // A null badge makes the text title show instead.
            RecordingsTitleView.this.setBadgeDrawable(drawable);
        }

        @Override
        public void setOnSearchClickedListener(View.OnClickListener onClickListener) {
            RecordingsTitleView.this.setOnSearchClickedListener(onClickListener);
        }

        @Override
        public void setTitle(CharSequence charSequence) {
            RecordingsTitleView.this.setTitle(charSequence);
        }

        @Override
        public void updateComponentsVisibility(int i) {
            RecordingsTitleView recordingsTitleView = RecordingsTitleView.this;
            // Stores the new mask first so the orb check below reads it. Example: i = 4 hides
            // badge and title and shows the orb only if a search listener was set.
            recordingsTitleView.visibilityFlags = i;
            if ((i & 2) == 2) {
                recordingsTitleView.updateBadgeOrTitle();
            } else {
                recordingsTitleView.badgeView.setVisibility(View.GONE);
                recordingsTitleView.titleTextView.setVisibility(View.GONE);
            }
            RecordingsTitleView recordingsTitleView2 = RecordingsTitleView.this;
            RecordingsTitleView.this.searchOrbView.setVisibility(recordingsTitleView2.hasSearchClickListener && (recordingsTitleView2.visibilityFlags & 4) == 4 ? View.VISIBLE : View.INVISIBLE);
        }
    };
}
