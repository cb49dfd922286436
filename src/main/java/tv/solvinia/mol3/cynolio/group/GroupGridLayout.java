/*
 * Wraps a vertical grid of favourite groups and forwards list changes and listeners to the grid's
 * ItemGridAdapter. setAdapter must be called before the listener setters and the group methods,
 * because each of them reads the adapter back from the grid. Edits change the adapter's items list
 * and then send the matching change notice, except updateGroup, which sends none. The position
 * helpers give window coordinates for the grid's top and bottom edges.
 */
package tv.solvinia.mol3.cynolio.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.cynolio.ItemGridAdapter;

import app.favorites2.FavoriteGroupItem;

import app.favorites2.FocusableTitleView;

import java.util.ArrayList;

import tv.solvinia.mol3.cynolio.BaseVerticalGridView;
import tv.solvinia.mol3.real3.R;

public class GroupGridLayout extends FrameLayout {

    public final FrameLayout container;
    public final BaseVerticalGridView gridView;

    /**
     * Not assigned by this class; getTitleView returns null until a caller sets it.
     */
    public FocusableTitleView titleView;

    public GroupGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_favorite_editor_group_list, this, true);
        container = (FrameLayout) view.findViewById(R.id.container_fav_editor_category);
        gridView = (BaseVerticalGridView) view.findViewById(R.id.group_list_grid_view);
    }

    // ------------------------------------------------------------------------
    // Custom Methods.
    // ------------------------------------------------------------------------

    private ItemGridAdapter getAdapter() {
        return (ItemGridAdapter) gridView.getAdapter();
    }


    public void setAdapter(ItemGridAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    /**
     * Listeners live on the adapter, so they are lost if a new adapter is set later.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        getAdapter().onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnLongClickListener listener) {
        getAdapter().onItemLongClickListener = listener;
    }

    public void setOnItemFocusChangeListener(OnFocusChangeListener listener) {
        getAdapter().onItemFocusChangeListener = listener;
    }

    public void setGroupList(ArrayList<FavoriteGroupItem> list) {
        getAdapter().setItems(list);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Notifies the last index: with 3 items before the add, the count becomes 4 and position 3 is
     * reported.
     */
    public final void addGroup(FavoriteGroupItem item) {
        getAdapter().addItem(item);
        getAdapter().notifyItemInserted(getAdapter().getItemCount() - 1);
    }

    /**
     * Replaces the first item whose groupItem is equal to the changed one, but sends no notice, so
     * the row redraws only after refreshGroup or a rebind.
     */
    public final void updateGroup(FavoriteGroupItem changedItem) {
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            FavoriteGroupItem item = (FavoriteGroupItem) getAdapter().items.get(i);
            if (item.groupItem.equals(changedItem.groupItem)) {
                getAdapter().items.set(i, changedItem);
                break;
            }
        }
    }

    public final Object getGroup(int position) {
        return getAdapter().items.get(position);
    }

    /**
     * Moves the item at the first argument to the index in the second: on [A,B,C], (0, 2) removes
     * A to give [B,C], inserts at 2 to give [B,C,A], and notifies a move from 0 to 2.
     */
    public final void moveGroup(int toPosition, int fromPosition) {
        FavoriteGroupItem item = (FavoriteGroupItem) getAdapter().items.get(toPosition);
        getAdapter().removeItem(toPosition);
        getAdapter().insertItem(fromPosition, item);

        getAdapter().notifyItemMoved(toPosition, fromPosition);
    }

    /**
     * Redraws the first row whose groupItem matches, without replacing its data.
     */
    public final void refreshGroup(FavoriteGroupItem changedItem) {
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            FavoriteGroupItem item = (FavoriteGroupItem) getAdapter().items.get(i);
            if (item.groupItem.equals(changedItem.groupItem)) {
                getAdapter().notifyItemChanged(i);
                break;
            }
        }
    }

    public final void removeGroup(FavGroupItemView itemView) {
        // The view's adapter position is read after the list change but before the notice, so it
        // still names the removed row.
        getAdapter().items.remove(itemView.getItem());
        getAdapter().notifyItemRemoved(gridView.getChildAdapterPosition(itemView));
    }

    public BaseVerticalGridView getGridView() {
        return gridView;
    }

    public int getSelectedPosition() {
        return gridView.getSelectedPosition();
    }

    public int getItemCount() {
        return getAdapter().getItemCount();
    }

    /**
     * location[1] is the top edge in window coordinates; x is ignored.
     */
    public int getGridViewTopY() {
        int[] location = new int[2];
        gridView.getLocationInWindow(location);

        return location[1];
    }

    public int getGridViewHeight() {
        return gridView.getHeight();

    }

    public int getGridViewBottomY() {
        // For example, a top of 120 and a height of 400 give 520.
        return getGridViewTopY() + getGridViewHeight();
    }

    public FocusableTitleView getTitleView() {
        return titleView;
    }

    public void setOnFocusSearchListener(BaseVerticalGridView.OnFocusSearchListener listener) {
        gridView.setOnFocusSearchListener(listener);
    }
}
