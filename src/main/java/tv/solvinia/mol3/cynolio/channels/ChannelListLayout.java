/*
 * Channel list screen for one group. It has a title with the group name and an add-channels
 * button, a grid of movable channels backed by a MoveChannelPresenterSelector created here, a
 * delete area shown in move mode, a help panel and a dimming overlay. Item listeners are stored on
 * the adapter. Focus search passes through two hooks: the layout-level FocusSearchHandler may
 * replace the result of the normal search, while the grid's own OnFocusSearchListener is set
 * through setOnFocusSearchListener.
 */
package tv.solvinia.mol3.cynolio.channels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cynolio.channels.ChannelItem;
import app.cynolio.channels.MoveChannelPresenterSelector;

import java.util.List;

import app.tasks.ResourceCompat;

import tv.solvinia.mol3.cynolio.BaseVerticalGridView;
import tv.solvinia.mol3.cynolio.CynoLioButton;
import tv.solvinia.mol3.real3.R;

public class ChannelListLayout extends FrameLayout {
    /**
     * Receives the focused view, the view the default search chose (possibly null) and the
     * direction, and returns the view to move to instead.
     */
    public interface FocusSearchHandler {
        View resolveFocus(View focused, View next, int direction);
    }

    public final RelativeLayout titleLayout;
    public final TextView groupName;
    public final CynoLioButton addChannelsButton;
    /**
     * Created in the constructor and never replaced, so the item listener setters work at any time
     * after construction.
     */
    public final MoveChannelPresenterSelector adapter;
    public final ChannelGridView channelGridView;
    public final TextView helpTextView;
    public final RelativeLayout deleteAreaLayout;
    public final RelativeLayout helpLayout;
    public final View dimView;
    public FocusSearchHandler focusSearchListener;

    public ChannelListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.layout_favorite_editor_channel_list, this, true);

        titleLayout = rootView.findViewById(R.id.channel_list_title_layout);
        groupName = rootView.findViewById(R.id.channel_list_title_group_name);
        addChannelsButton = rootView.findViewById(R.id.channel_list_title_add_channels);
        addChannelsButton.setImage(ResourceCompat.IconUtils.getDrawable(getResources(), R.drawable.selectable_ic_plus_14, context.getTheme()));
        addChannelsButton.setText(getResources().getString(R.string.add_channels));
        helpLayout = rootView.findViewById(R.id.help_layout);
        helpTextView = rootView.findViewById(R.id.help_text_view);
        deleteAreaLayout = rootView.findViewById(R.id.channel_list_delete_area);
        channelGridView = rootView.findViewById(R.id.channel_list_grid);
        adapter = new MoveChannelPresenterSelector();
        channelGridView.setAdapter(adapter);

        dimView = rootView.findViewById(R.id.dim_view);
    }

    @Override
    public final View focusSearch(View focused, int direction) {
        // While the grid is not shown, as after showHelp, moving down from the add-channels button
        // returns null, so no view is offered as the next focus. The handler is not consulted in
        // this case.
        if (focused.getId() == addChannelsButton.getId() && direction == View.FOCUS_DOWN && !channelGridView.isShown()) {
            return null;
        }

        View nextFocus = super.focusSearch(focused, direction);
        // Without a handler, the default search result is returned unchanged.
        if (this.focusSearchListener != null) {
            nextFocus = this.focusSearchListener.resolveFocus(focused, nextFocus, direction);
        }
        return nextFocus;
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    public void setItems(List<ChannelItem> items) {
        adapter.setItems(items);
        // Full refresh after replacing the items; no per-row change events are sent.
        adapter.notifyDataSetChanged();
    }

    public void setAddChannelsButtonClickListener(OnClickListener onClickListener) {
        addChannelsButton.setOnClickListener(onClickListener);
    }

    public ChannelGridView getChannelGridView() {
        return channelGridView;
    }

    public void setMoveMode(boolean enable) {
        // The delete area is shown only in move mode and is removed from layout otherwise.
        deleteAreaLayout.setVisibility(enable ? VISIBLE : GONE);
    }

    public CynoLioButton getAddChannelsButton() {
        return addChannelsButton;
    }

    public RelativeLayout getDeleteAreaLayout() {
        return deleteAreaLayout;
    }

    public void setGroupName(String name) {
        groupName.setText(name);
    }

    /**
     * Hides the grid entirely (GONE) and shows the title and help text. No method in this class
     * makes the grid visible again, and setItems leaves visibility as it is.
     */
    public final void showHelp() {
        titleLayout.setVisibility(VISIBLE);
        helpLayout.setVisibility(VISIBLE);
        channelGridView.setVisibility(GONE);

        String text = getResources().getString(R.string.msg_help_add_channel);
        helpTextView.setText(text);
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        adapter.onItemClickListener = onClickListener;
    }
    public void setOnItemFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        adapter.onItemFocusChangeListener = focusChangeListener;
    }
    public void setOnItemLongClickListener(OnLongClickListener longClickListener) {
        adapter.onItemLongClickListener = longClickListener;
    }

    public void setFocusListener(FocusSearchHandler focusListener) {
        this.focusSearchListener = focusListener;
    }

    public void setOnFocusSearchListener(BaseVerticalGridView.OnFocusSearchListener listener) {
        channelGridView.setOnFocusSearchListener(listener);
    }

    public void setDim(boolean dim) {
        // Picks a color resource id and then resolves it to a color through the context, so the
        // overlay is either the black_alpha_60 color or fully transparent.
        int color = (dim)
                ? R.color.black_alpha_60
                : android.R.color.transparent
                ;
        dimView.setBackgroundColor(ContextCompat.getColor(getContext(), color));
    }
}
