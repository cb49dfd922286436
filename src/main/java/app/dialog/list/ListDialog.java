/*
 * Shows a titled dialog with a vertical list of ListDialogItems and reports item clicks. The
 * constructor builds the adapter through createAdapter. onCreateView puts the adapter in the grid,
 * sizes the grid for up to getMaxVisibleItems rows, hands the adapter adapterListener so row
 * clicks can reach this dialog, and applies initialPosition. The up and down keys move focus
 * between the list and the inherited title bar. Row refreshes queued on handler as message 1 are
 * dropped when the dialog pauses.
 */
package app.dialog.list;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;

import java.lang.ref.WeakReference;
import java.util.List;

import app.dialog3.CommonDialogFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import tv.solvinia.mol3.real3.R;

public class ListDialog extends CommonDialogFragment {
    /**
     * Built once in the constructor by the overridable createAdapter, so subclasses choose the
     * adapter type.
     */
    public final ListDialogAdapter adapter;
    public VerticalGridView gridView;
    public OnItemClickListener itemClickListener;
    /**
     * Row to select when the view is created. A negative value selects nothing, and a non-negative
     * value must be below the item count or items.get throws.
     */
    public final int initialPosition;
    public final DialogHandler handler = new DialogHandler(this);
    /**
     * Read by ItemClickListener: false dismisses the dialog before reporting a click, true reports
     * the click at once and keeps the dialog open.
     */
    public boolean checkable = false;
    public final Competition layoutChangeListener = new Competition();
    /**
     * Given to the adapter in onCreateView so that each row's ItemClickListener can reach this
     * dialog.
     */
    public final ListDialogAdapterListener adapterListener = new ListDialogAdapterListener(this);

    /**
     * Refreshes single rows on the thread whose looper created the handler; it holds the dialog
     * only weakly, so queued messages don't keep it reachable.
     */
    public static final class DialogHandler extends Handler {
        public final WeakReference<ListDialog> dialogRef;

        public DialogHandler(ListDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public final void handleMessage(Message message) {
            // Message 1 refreshes the item at position arg1
            if (message.what == 1) {
                ListDialog dialog = this.dialogRef.get();
                // Example: what=1 with arg1=4 redraws row 4 through notifyItemChanged, so the
                // presenter rebinds that item.
                dialog.adapter.notifyItemChanged(message.arg1);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ListDialogItem listDialogItem);
    }

    public ListDialog(String title, int initialPosition, List items) {
        // Passes null for category and title, the given title in the third (info) position, and
        // icon -1; initialPosition moves to the last argument.
        this(null, null, title, -1, items, initialPosition);
    }

    public ListDialog(String category, String title, String info, int iconResId, List<? extends ListDialogItem> items, int initialPosition) {
        super(category, title, info, iconResId);
        this.initialPosition = initialPosition;
        // Calls the overridable createAdapter from the constructor, so an override runs before the
        // subclass's own constructor body and can't rely on that subclass's fields.
        this.adapter = createAdapter(items);
    }

    /**
     * Same as checkable: while set, a click leaves the dialog open and is reported at once.
     */
    public boolean isPositiveChecked() {
        return this.checkable;
    }

    public void setPositiveChecked(boolean positiveChecked) {
        this.checkable = positiveChecked;
    }

    /**
     * The last listener given to setOnItemClickListener, which also became itemClickListener.
     */
    private Function1<? super ListDialogItem, Unit> onItemClickListener;

    public Function1<? super ListDialogItem, Unit> getOnItemClickListener() {
        return this.onItemClickListener;
    }

    /**
     * Sets itemClickListener to one that passes on only the clicked item; null clears both.
     */
    public void setOnItemClickListener(final Function1<? super ListDialogItem, Unit> listener) {
        this.onItemClickListener = listener;
        this.itemClickListener = listener == null ? null : new OnItemClickListener() {
            @Override
            public final void onItemClick(View view, ListDialogItem item) {
                listener.invoke(item);
            }
        };
    }

    public ListDialogAdapter createAdapter(List<? extends ListDialogItem> items) {
        return new ListDialogAdapter(items);
    }

    public int getItemHeight() {
        // getDimension returns pixels as a float and the cast drops the fraction, so 52.5 becomes
        // 52.
        return (int) getResources().getDimension(R.dimen.dialog_list_item_height);
    }

    public int getMaxVisibleItems() {
        return 7;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_common_list;
    }

    @Override
    public final void onBeforeTitleBar() {
    }

    @Override
    public final void onAfterIcon() {
    }

    @Override
    public final void onAfterTitleText() {
    }

    @Override
    public final void onAfterTitleBar() {
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        Log.d("ListDialog", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The fragment lifecycle runs onCreateView first, so gridView is already set here and
        // focus starts in the list.
        this.gridView.requestFocus();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ListDialog", "onCreate");
        // Moves focus between the list and the title bar with the up/down keys
        this.keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Action 0 is KeyEvent.ACTION_DOWN; key releases fall through to return false and
                // are left to default handling.
                if (event.getAction() == 0) {
                    switch (event.getKeyCode()) {
                        // 19 is KEYCODE_DPAD_UP. Focus jumps up only from the top row (position 0)
                        // while the title bar is visible (0 is View.VISIBLE); otherwise false
                        // leaves the key to default handling.
                        case 19:
                            if (ListDialog.this.gridView.getSelectedPosition() == 0 && ListDialog.this.titleBar.getVisibility() == 0) {
                                ListDialog.this.gridView.clearFocus();
                                ListDialog.this.titleBar.getFocusableView().requestFocus();
                                return true;
                            }
                            return false;
                        // 20 is KEYCODE_DPAD_DOWN. It moves focus from the title bar back to the
                        // grid, and returning true consumes the key.
                        case 20:
                            if (ListDialog.this.titleBar.hasFocus()) {
                                ListDialog.this.titleBar.getFocusableView().clearFocus();
                                ListDialog.this.gridView.requestFocus();
                                return true;
                            }
                            return false;
                        default:
                            return false;
                    }
                }
                return false;
            }
        };
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ListDialog", "onCreateView");
        View root = super.onCreateView(inflater, container, savedInstanceState);
        this.gridView = (VerticalGridView) root.findViewById(R.id.vertical_grid_dialog_common_list);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dialog_list_view_vertical_spacing));
        ListDialogAdapter adapter = this.adapter;
        int visibleItemCount = Math.min(adapter.getItemCount(), getMaxVisibleItems());
        ViewGroup.LayoutParams layoutParams = this.gridView.getLayoutParams();
        int contentHeight = getItemHeight() * visibleItemCount;
        // Height is the rows plus the gaps between them. With 10 items, min(10, 7) = 7 rows, a
        // 60px item height and 8px spacing, it is 7*60 + 6*8 = 468px.
        layoutParams.height = contentHeight + ((visibleItemCount - 1) * this.gridView.getVerticalSpacing());
        // Only view holders created after this assignment get click handlers, since
        // onCreateViewHolder wires them only when listener is set.
        adapter.listener = this.adapterListener;
        int i = this.initialPosition;
        if (i >= 0) {
            this.gridView.setSelectedPosition(i);
            // Marks the item selected so ListDialogItemPresenter shows its check box.
            adapter.items.get(i).selected = true;
        }
        this.gridView.addOnLayoutChangeListener(this.layoutChangeListener);
        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("ListDialog", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onResume() {
        Log.d("ListDialog", "onResume");
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        Log.d("ListDialog", "onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        Log.d("ListDialog", "onDestroyView");
        super.onDestroyView();
        this.gridView.removeOnLayoutChangeListener(this.layoutChangeListener);
    }

    @Override
    public final void onDetach() {
        Log.d("ListDialog", "onDetach");
        super.onDetach();
    }

    @Override
    public final void onPause() {
        Log.d("ListDialog", "onPause");
        super.onPause();
        // Drops queued row refreshes so none are handled while the dialog is paused.
        this.handler.removeMessages(1);
    }
}
