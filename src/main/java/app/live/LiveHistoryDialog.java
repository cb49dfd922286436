/*
 * Dialog listing recently watched channels in a vertical grid, with back and clear buttons.
 * onCreateView builds the list from the live manager's history, wires item clicks to change
 * channel, and adds a one-shot layout listener that sets the first focus. The key listener set in
 * onCreate moves D-pad focus between the back button, the grid and the clear button, and consumes
 * paging and channel keys. Clearing trims both TV and radio history to their first entry, in
 * memory and in the database.
 */
package app.live;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.dialog3.BaseBlurDialogFragment;
import channel.group.Group;
import channel.group.WatchlistGroup;
import app.history.HistoryChannelInfo;
import app.history.HistoryRepository;
import live.db.coroutines.DeleteHistoryWithLimitCoroutine;
import live.db.coroutines.LiveDbMgr;
import app.screen.Logger2;
import app.live3.HistoryData;
import app.live3.LiveInfo;
import app.live3.LiveManager;
import app.live.list.BasePresenter;
import tv.solvinia.mol3.live.adapter.ItemAdapter;
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.view.LiveActivity;
import tv.solvinia.mol3.real3.R;
import app.util.AppHelpers;
import watchlist.WatchlistMgr;

public class LiveHistoryDialog extends BaseBlurDialogFragment {
    public LiveVerticalGridView gridView;
    public HistoryAdapter adapter;
    public TextView titleView;
    public ImageButton backButton;
    public ImageButton clearButton;

    /**
     * One-shot: on the first layout it removes itself, then focuses the grid when there are items,
     * or the back button otherwise.
     */
    public final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removed first, so later relayouts don't pull focus back to the grid.
            gridView.removeOnLayoutChangeListener(layoutChangeListener);
            if (adapter.getItemCount() > 0) {
                gridView.requestFocus();
            } else {
                backButton.requestFocus();
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        noBlur = true;
        // Style 1 is DialogFragment.STYLE_NO_TITLE, used with the app's dialog theme.
        setStyle(1, R.style.DialogFragmentTheme);
        this.keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                AppHelpers.logDebug("LiveHistoryDialog", "dispatchKeyEvent : " + event.getAction() + " " + event.getKeyCode());
                int action = event.getAction();
                // Action 0 is ACTION_DOWN. The branch below checks 1, which is ACTION_UP.
                if (action == 0) {
                    int code = event.getKeyCode();
                    switch (code) {
                        case KeyEvent.KEYCODE_PAGE_UP:
                        case KeyEvent.KEYCODE_PAGE_DOWN:
                        case KeyEvent.KEYCODE_CHANNEL_UP:
                        case KeyEvent.KEYCODE_CHANNEL_DOWN:
                            // Consumed, so these keys do nothing while the dialog is open.
                            return true;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // Left and right are consumed on both down and up, so horizontal focus
                            // never moves.
                            return true;
                        case KeyEvent.KEYCODE_DPAD_UP: {
                            if (gridView.hasFocus()) {
                                // Position 0 or below means the first row or no selection, so Up
                                // moves to the back button instead of staying in the grid.
                                if (gridView.getSelectedPosition() <= 0) {
                                    backButton.requestFocus();
                                    return true;
                                } else {
                                    return false;
                                }
                            } else if (clearButton.hasFocus()) {
                                // Up from the clear button returns to the grid, then falls through
                                // to the final return true.
                                gridView.requestFocus();
                            } else {
                                return false;
                            }
                            break;
                        }
                        case KeyEvent.KEYCODE_DPAD_DOWN: {
                            if (backButton.hasFocus()) {
                                gridView.requestFocus();
                                return true;
                            } else if (gridView.hasFocus() && gridView.getSelectedPosition() == adapter.getItemCount() - 1) {
                                clearButton.requestFocus();
                                return true;
                            } else {
                                return false;
                            }
                        }
                        default:
                            return false;
                    }
                } else if (event.getAction() == 1) {
                    int code = event.getKeyCode();
                    switch (code) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            break;
                        case KeyEvent.KEYCODE_ESCAPE:
                            // ESCAPE dismisses on key up and is consumed.
                            dismiss();
                            break;
                        default:
                            return false;
                    }
                } else {
                    return false;
                }
                return true;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle bundle) {
        RelativeLayout historyView = (RelativeLayout) inflater.inflate(R.layout.fragment_history, view, false);
        LinearLayout titleContainer = (LinearLayout) historyView.findViewById(R.id.title_container);
        titleView = (TextView) historyView.findViewById(com.google.firebase.R.id.title);
        backButton = (ImageButton) historyView.findViewById(R.id.back_icon);
        clearButton = (ImageButton) historyView.findViewById(R.id.clear_icon);
        titleView.setText(tv.solvinia.mol3.real3.R.string.channel_history);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveInfo liveInfo = LiveManager.Holder.INSTANCE.getLiveInfo();
                Logger2.logInfo("LiveInfo", "clearHistory");
                HistoryRepository repo = liveInfo.getHistory();
                ArrayList<HistoryChannelInfo> tvHistory = repo.getTvHistory();
                // Keeps only the first entry of each list. For example, 5 entries become 1, and
                // lists of 0 or 1 entries are left as they are.
                if (tvHistory.size() > 1) {
                    tvHistory.subList(1, tvHistory.size()).clear();
                }
                ArrayList<HistoryChannelInfo> radioHistory = repo.getRadioHistory();
                if (radioHistory.size() > 1) {
                    radioHistory.subList(1, radioHistory.size()).clear();
                }
                // The database is trimmed to the same limit of one entry.
                LiveDbMgr.deleteHistoryWithLimit(1);
                // Only TV history is published after the trim.
                liveInfo.publishTvHistory();
                dismiss();
            }
        });
        this.gridView = (LiveVerticalGridView) historyView.findViewById(R.id.menu_vertical_grid);
        // Without looping, Up at the top and Down at the bottom reach the key listener, which
        // moves focus to the buttons.
        this.gridView.setLoop(false);
        this.gridView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.live_simple_vertical_space));
        LiveManager liveManager = LiveManager.Holder.INSTANCE;
        ArrayList historyDataList = liveManager.getHistoryData();
        // Drops the first history entry unless the current channel is blocked. For example, 3
        // entries show as 2 rows.
        if (!historyDataList.isEmpty()) {
            if (!liveManager.getLiveInfo().getCurrentChannel().isBlocked()) {
                historyDataList.remove(0);
            }
        }
        this.adapter = new HistoryAdapter(0);
        // With no entries the grid can't take focus, and no adapter or layout listener is set, so
        // focus stays with the buttons.
        if (historyDataList.isEmpty()) {
            this.gridView.setFocusable(false);
            this.gridView.setFocusableInTouchMode(false);
        } else {
            HistoryAdapter historyAdapter = this.adapter;
            // The adapter holds this same list object.
            historyAdapter.items = historyDataList;
            ItemAdapter.ItemClickListener itemClickListener = new ItemAdapter.ItemClickListener() {
                @Override
                public void onItemClick(ItemAdapter.ItemViewHolder viewHolder) {
                    HistoryData historyData = (HistoryData) viewHolder.item;
                    Channel channel = historyData.channel;
                    Group group = historyData.group;
                    // A watchlist group is swapped for the channel's own group, looked up by its
                    // key, once the channel is no longer watchlisted.
                    if ((group instanceof WatchlistGroup) && !WatchlistMgr.getInstance().isWatchlisted(channel)) {
                        LiveManager liveManager = LiveManager.Holder.INSTANCE;
                        Group.Uid uid = channel.toChannelKey();
                        group = liveManager.getChannelMgr().getGroup(uid);
                    }
                    Logger2.logInfo("LiveHistoryDialog", "onItemClick - channel:" + channel + ", group:" + group);
                    LiveActivity activity = (LiveActivity) requireActivity();
                    // The result is compared by ordinal: every result except ordinal 4 closes the
                    // dialog.
                    int result = activity.changeChannel(channel, group, null).ordinal();
                    if (result != 4) {
                        dismiss();
                    }
                }
            };
            historyAdapter.clickListener = itemClickListener;
            // Added before setAdapter, so the first layout that has items places the focus.
            this.gridView.addOnLayoutChangeListener(layoutChangeListener);
            this.gridView.setAdapter(this.adapter);
        }
        return historyView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the grid when the view is destroyed.
        this.gridView.setAdapter(null);
    }

    /**
     * Adapter over the raw items list. items must be assigned before the grid calls getItemCount,
     * or it throws NullPointerException.
     */
    public static final class HistoryAdapter extends ItemAdapter {
        public ArrayList items;

        public HistoryAdapter(int i) {
        }

        @Override
        public BasePresenter createRowView(ViewGroup parent, int viewType) {
            return new HistoryItemViewHolder(parent);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public Object itemAt(int position) {
            return this.items.get(position);
        }
    }
}
