/*
 * A vertical grid for live lists that moves a page at a time on page and channel keys and can wrap
 * past either end. Rows whose item implements NonSelectableItem are skipped. Key presses go
 * through dispatchKeyEvent to moveSelection, which picks a target row. selectSkippingHeaders then
 * moves off any non-selectable target before calling the base setSelectedPosition. focusSearch
 * applies the same wrapping to D-pad up and down at the ends. itemCountPerPage and loop, set by
 * the owner, control the jump size and wrapping.
 */
package tv.solvinia.mol3.live.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

public class LiveVerticalGridView extends VerticalGridView {
    /**
     * Rows moved per page key. With the default 0, a page key reselects the current row, except
     * when moving up from row 0.
     */
    public int itemCountPerPage = 0;
    public boolean loop = true;

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getFirstPosition() {
        // -1 means there is nowhere to go, and moveSelection then reports no move.
        return loop ? 0 : -1;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled. PAGE_DOWN and CHANNEL_DOWN move forward, and the up
        // keys move back. The event is consumed only if the selection moved; otherwise the base
        // class handles it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (moveSelection(
                            (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN)
                                    || (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN))) {
                        return true;
                    }
                    break;
                default: break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns false when nothing is selected or there is no adapter. For example, with 12 rows, a
     * page of 5 and row 9 selected, moving down targets 11, or the last selectable row before it.
     * From row 11 it wraps to the first position.
     */
    public final boolean moveSelection(boolean down) {
        int selectedPosition = getSelectedPosition();
        if ((selectedPosition == -1) || (getAdapter() == null)) {
            return false;
        }

        int itemCount = getAdapter().getItemCount();
        int newPosition = -1;
        if (down) {
            int index = selectedPosition + itemCountPerPage;
            if (index < itemCount) {
                newPosition = index;
            } else if (selectedPosition == (itemCount - 1)) {
                newPosition = getFirstPosition();
            } else {
                // Without an ItemAdapter, rows cannot be inspected, so the target is simply the
                // last row.
                if (!(getAdapter() instanceof ItemAdapter)) {
                    newPosition = itemCount - 1;
                } else {
                    ItemAdapter adapter = (ItemAdapter) getAdapter();

                    index = adapter.getItemCount() - 1;
                    // Trailing non-selectable rows are walked back over. If none remains after the
                    // current row, the move wraps to the first position.
                    if (adapter.itemAt(index) instanceof NonSelectableItem) {
                        index -= 1;
                        while (index > selectedPosition) {
                            if (!(adapter.itemAt(index) instanceof NonSelectableItem)) {
                                break;
                            }
                            index -= 1;
                        }

                        newPosition = (index <= selectedPosition) ? getFirstPosition() : index;
                    } else {
                        newPosition = index;
                    }
                }
            }
        } else {
            int index = selectedPosition - itemCountPerPage;
            // The strict > 0 sends a jump landing exactly on row 0 to the branches below, which
            // also handle non-selectable rows at the top.
            if (index > 0) {
                newPosition = index;
            } else if (selectedPosition == 0) {
                if (loop) {
                    newPosition = itemCount - 1;
                }
            } else {
                if (!(getAdapter() instanceof ItemAdapter)) {
                    newPosition = 0;
                } else {
                    ItemAdapter adapter = (ItemAdapter) getAdapter();
                    // Leading non-selectable rows are skipped to the first selectable row above
                    // the current one. If there is none, the move wraps to the last row, but only
                    // when looping.
                    if (adapter.itemAt(0) instanceof NonSelectableItem) {
                        index = 1;
                        while (index < selectedPosition) {
                            if (!(adapter.itemAt(index) instanceof NonSelectableItem)) {
                                break;
                            }
                            index += 1;
                        }

                        if (index < selectedPosition) {
                            newPosition = index;
                        } else if (loop) {
                            newPosition = adapter.getItemCount() - 1;
                        }
                    } else {
                        newPosition = 0;
                    }
                }
            }
        }

        // A negative target means no move, so the key falls through to the base class.
        if (newPosition >= 0) {
            selectSkippingHeaders(newPosition, down);
            requestLayout();
            return true;
        }

        return false;
    }

    /**
     * Steps from a non-selectable target in the given direction, wrapping at both ends, for up to
     * count minus 1 steps. For example, with 5 rows where rows 0 and 3 are non-selectable, target
     * 3 becomes 4 going down and 2 going up. It throws IllegalArgumentException when no row is
     * selectable. An empty adapter passes the position straight through.
     */
    public final void selectSkippingHeaders(int newPosition, boolean isDown) {
        int index;
        if (getAdapter() instanceof ItemAdapter) {
            ItemAdapter adapter = (ItemAdapter) getAdapter();

            if ((adapter.getItemCount() > 0) && (adapter.itemAt(newPosition) instanceof NonSelectableItem)) {
                index = newPosition;
                boolean found = false;
                for (int i = 0; i < adapter.getItemCount() - 1; i++) {
                    if (isDown) {
                        int j = index + 1;
                        index = j % adapter.getItemCount();
                    } else {
                        int j = index - 1;
                        index = j;
                        if (j < 0) {
                            index = adapter.getItemCount() - 1;
                        }
                    }

                    if (!(adapter.itemAt(index % adapter.getItemCount()) instanceof NonSelectableItem)) {
                        found = true;
                        break;
                    }
                }

                // a full cycle without a selectable item
                if (!found) {
                    index = newPosition;
                }

                if (index == newPosition) {
                    throw new IllegalArgumentException("has no selectable item");
                }
            } else {
                index = newPosition;
            }
        } else {
            index = newPosition;
        }

        // Calls the base setSelectedPosition directly, so the override below is not re-entered.
        super.setSelectedPosition(index);
    }

    @Override
    public final View focusSearch(View focused, int direction) {
        View v = super.focusSearch(focused, direction);

        // It only steps in when looping and the base search found nothing or returned the focused
        // view itself, which means the focus is at an edge. The result v is still returned after
        // the selection is changed.
        if (!loop || (v != null && focused != v)) {
            return v;
        }

        if (getAdapter() == null) {
            return v;
        }

        int itemCount = getAdapter().getItemCount();
        int position = getSelectedPosition();

        // Moving up skips non-selectable rows, and moving up from row 0 selects the last row.
        if (direction == View.FOCUS_UP) {
            if (position > 0) {
                ItemAdapter adapter = (ItemAdapter) getAdapter();

                do {
                    // Passing row 0 while skipping headers upward wraps to the last row. loop is
                    // always true at this point.
                    if (--position < 0) {
                        position = loop ? adapter.getItemCount() - 1 : -1;
                        break;
                    }
                } while (adapter.itemAt(position) instanceof NonSelectableItem);

                selectSkippingHeaders(position, false);
            } else {
                selectSkippingHeaders(itemCount - 1, false);
            }
        } else if (direction == View.FOCUS_DOWN) {
            // Moving down picks the next selectable row, or row 0 when none follows. From the last
            // row it selects row 0 and asks for a new layout.
            if (position < itemCount - 1) {
                ItemAdapter adapter = (ItemAdapter) getAdapter();
                int newPos = -1;

                int index = position;
                while (index + 1 < adapter.getItemCount()) {
                    index += 1;
                    if (!(adapter.itemAt(index) instanceof NonSelectableItem)) {
                        newPos = index;
                        break;
                    }
                }

                if (newPos == -1) {
                    newPos = getFirstPosition();
                }

                selectSkippingHeaders(newPos, true);
            } else {
                selectSkippingHeaders(0, true);
                requestLayout();
            }
        }

        return v;
    }

    public int getItemCountPerPage() {
        return itemCountPerPage;
    }

    /**
     * Scans the attached children. It returns null when nothing is selected or the selected row is
     * not currently laid out.
     */
    public View getSelectedItemView() {
        int position = getSelectedPosition();

        if (position > -1) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (getChildAdapterPosition(child) == position) {
                    return child;
                }
            }
        }

        return null;
    }

    /**
     * Returns the presenter held by the selected row's ItemAdapter holder, or null if the row is
     * not attached or uses another holder type.
     */
    public Presenter getSelectedPresenter() {
        View selectedChild = getSelectedItemView();

        if (selectedChild != null) {
            ViewHolder holder = getChildViewHolder(selectedChild);

            if (holder instanceof ItemAdapter.ItemViewHolder) {
                return ((ItemAdapter.ItemViewHolder) holder).rowView;
            }
        }

        return null;
    }

    public void setItemCountPerPage(int itemCountPerPage) {
        this.itemCountPerPage = itemCountPerPage;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void setSelectedPosition(int position) {
        // The direction is inferred: a position above the current one skips non-selectable rows
        // downward, and any other position skips upward.
        selectSkippingHeaders(position, position > getSelectedPosition());
    }

    public void setTopMargin(int margin) {
        // Requires the grid's layout params to be RelativeLayout params; otherwise the cast
        // throws.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.topMargin = margin;
        setLayoutParams(lp);
    }

    /**
     * Marker for adapter items that can never hold the selection; every movement method here steps
     * past them.
     */
    public interface NonSelectableItem {
    }
}
