/*
 * Draws one EPG-style row per conflict. The row shows the channel, and a bar placed on a time axis
 * marks when the conflicting alarm runs relative to the alarm being scheduled. onCreateViewHolder
 * builds the row view and its focus listener. onBindViewHolder rebuilds the bar views for a
 * ConflictItem, and applyFocus marks the bar at selectedIndex as selected and hands it to the
 * dialog through the adapter's selection listener. The presenter keeps its last row view and bar
 * views in fields, so it serves a single row; AlarmConflictAdapter creates one presenter per view
 * holder.
 */
package app.alarm.conflict;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.leanback.widget.Presenter;

import java.util.ArrayList;
import java.util.Iterator;

import kotlinx.coroutines.AppUtils;

import app.screen.Logger2;
import app.util.AppHelpers;
import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.alarm.AlarmConflictItemView;
import tv.solvinia.mol3.alarm.AlarmScheduler;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.gridepg.EpgGridRowView;
import tv.solvinia.mol3.real3.R;

public final class ConflictGridPresenter extends Presenter {
    /**
     * Narrowest bar width in pixels, set in onCreateViewHolder; onBindViewHolder widens any
     * shorter bar to this width.
     */
    public int minItemWidth;
    /**
     * Static, so it is read from resources once and shared by every presenter.
     */
    public static int epgMargin;
    public EpgGridRowView gridRowView = null;
    public SelectionListener selectListener = null;
    /**
     * Index into conflictItemViews of the bar that applyFocus marks as selected.
     */
    public int selectedIndex = 0;
    /**
     * Pixel width of the time axis; it is read from resources again on each bind.
     */
    public int timeLength = 0;
    public final AlarmItem alarmItem;
    /**
     * Bar views for the current binding; the list is cleared and rebuilt on each bind.
     */
    public final ArrayList<AlarmConflictItemView> conflictItemViews = new ArrayList<>();

    public interface SelectionListener {
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, Object obj) {
        // Objects other than ConflictItem are ignored and leave the row as it was.
        if (obj instanceof ConflictItem) {
            ConflictItem conflictItem = (ConflictItem) obj;
            Channel channel = conflictItem.channel;
            Context context = viewHolder.view.getContext();
            View view = viewHolder.view;
            EpgGridRowView epgGridRowView = (EpgGridRowView) view;
            epgGridRowView.bindChannel(channel, "", true, false);
            this.timeLength = context.getResources().getDimensionPixelOffset(R.dimen.conflict_presenter_time_len);
            // Bars from an earlier binding are dropped before this binding's bars are made.
            this.conflictItemViews.clear();
            AlarmItem alarmItem2 = conflictItem.alarmItem;
            // With no conflicting alarm, no bar is made and the row is left showing only the
            // channel.
            if (alarmItem2 != null) {
                if (epgMargin == 0) {
                    epgMargin = (int) context.getResources().getDimension(R.dimen.epg_presenter_margin);
                }
                // The visible time range extends the alarm's duration by 5/12 on each side
                AlarmItem.AlarmData alarmData = this.alarmItem.getAlarmData();
                long j = alarmData.getEndTimeMs();
                long j2 = alarmData.getStartTimeMs();
                long j3 = 5L * (j - j2);
                long j4 = 12L;
                long j5 = j3 / j4;
                long j6 = j2 - j5;
                long j7 = (j + j5) - j6;
                // Example: an alarm from 10:00 to 11:00 lasts 3,600,000 ms, so j5 is 1,500,000 ms
                // (25 min). The window then starts at 9:35 (j6) and spans 6,600,000 ms (j7). With
                // timeLength at 1100 px, f is 1/6000 px per ms, which is 10 px per minute.
                float f = ((float) this.timeLength) / ((float) j7);
                AlarmItem.AlarmData alarmData2 = alarmItem2.getAlarmData();
                // The bar's length comes from the conflicting alarm's own duration, while its
                // start comes from the item's dateMillis.
                long j8 = alarmData2.getEndTimeMs() - alarmData2.getStartTimeMs();
                // The logging below writes both alarms' repeat type and start time and the item's
                // date; of its locals, only j10 and j14 are used by the layout that follows.
                AppHelpers.logDebug("ConflictGridPresenter", "createConflictItemView ------------------");
                StringBuilder sb = new StringBuilder("createConflictItemView - std type: ");
                AlarmItem.AlarmData alarmData3 = this.alarmItem.getAlarmData();
                int i = alarmData3.getRepeatType();
                String str = i != 1 ? i != 3 ? "unknown" : "REPEAT_WEEKLY" : "REPEAT_ONCE";
                sb.append(str);
                sb.append("/");
                sb.append(alarmData3.getRepeatDaysText());
                String sb2 = sb.toString();
                String str2 = "ConflictGridPresenter";
                AppHelpers.logDebug(str2, sb2);
                StringBuilder sb3 = new StringBuilder("createConflictItemView - conf type: ");
                AlarmItem.AlarmData alarmData4 = alarmItem2.getAlarmData();
                int i2 = alarmData4.getRepeatType();
                String str3 = i2 != 1 ? i2 != 3 ? "unknown" : "REPEAT_WEEKLY" : "REPEAT_ONCE";
                sb3.append(str3);
                sb3.append("/");
                sb3.append(alarmData4.getRepeatDaysText());
                AppHelpers.logDebug(str2, sb3.toString());
                StringBuilder sb4 = new StringBuilder("createConflictItemView - alarm time: ");
                AlarmItem.AlarmData alarmData5 = this.alarmItem.getAlarmData();
                long j9 = alarmData5.getStartTimeMs();
                long j10 = j8;
                sb4.append(j9);
                sb4.append("/");
                long j11 = alarmData5.getStartTimeMs();
                AlarmScheduler alarmScheduler = AlarmScheduler.INSTANCE;
                sb4.append(AppUtils.INSTANCE.formatDateMinutes(j11));
                String sb5 = sb4.toString();
                String str4 = "ConflictGridPresenter";
                AppHelpers.logDebug(str4, sb5);
                StringBuilder sb6 = new StringBuilder("createConflictItemView - conf time: ");
                AlarmItem.AlarmData alarmData6 = alarmItem2.getAlarmData();
                long j12 = alarmData6.getStartTimeMs();
                sb6.append(j12);
                sb6.append("/");
                long j13 = alarmData6.getStartTimeMs();
                sb6.append(AppUtils.INSTANCE.formatDateMinutes(j13));
                AppHelpers.logDebug(str4, sb6.toString());
                StringBuilder sb7 = new StringBuilder("createConflictItemView - conf date changed: ");
                long j14 = conflictItem.dateMillis;
                sb7.append(j14);
                sb7.append("/");
                long j15 = j14;
                sb7.append(AppUtils.INSTANCE.formatDateMinutes(j15));
                AppHelpers.logDebug(str4, sb7.toString());
                // i3 is the bar's start offset from the window start, in pixels, and is negative
                // when the conflict begins before the window. In the example, a conflict at 10:30
                // gives i3 = 550 and one at 9:00 gives i3 = -350.
                int i3 = (int) (((float) (j14 - j6)) * f);
                int min = Math.min(i3, 0);
                // A start before the window is cut from the width: a 60 min conflict at 9:00 gives
                // i4 = -350 + 600 = 250, drawn from the left edge.
                int i4 = min + (int) (((float) j10) * f);
                int max = i4 + Math.max(i3, 0);
                int i5 = this.timeLength;
                // Clips the bar at the window's right edge: a 60 min conflict at 10:30 reaches 550
                // + 600 = 1150, which is over 1100, so i4 drops to 550.
                if (max > i5) {
                    i4 -= max - i5;
                }
                int i6 = this.minItemWidth;
                // The minimum width is applied after clipping, so a short bar near the right edge
                // can still extend past timeLength.
                if (i6 > i4) {
                    i4 = i6;
                }
                AlarmConflictItemView alarmConflictItemView = new AlarmConflictItemView(context, null);
                int i7 = conflictItem.highlightType;
                // -1 is MATCH_PARENT, so the bar fills the row's height.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(i4, -1);
                // The left margin places the bar; a start before the window is pinned to 0.
                layoutParams.setMargins(Math.max(i3, 0), 0, 0, 0);
                alarmConflictItemView.setLayoutParams(layoutParams);
                // Highlight type 0 gets the selector background, which follows the view's selected
                // state; any other type gets the fixed shape.
                alarmConflictItemView.setBackgroundResource(i7 == 0 ? R.drawable.selector_alarm_conflict_item_bg : R.drawable.shape_alarm_conflict_item_bg);
                alarmConflictItemView.bind(i7, alarmItem2);
                this.conflictItemViews.add(alarmConflictItemView);
            }
            // Empties the row's layout so that bars from a recycled row do not stay on screen.
            epgGridRowView.epgRowLayout.removeAllViews();
            Iterator it = this.conflictItemViews.iterator();
            while (it.hasNext()) {
                View view2 = (View) it.next();
                // Each bar takes on the row's clickable state.
                view2.setClickable(epgGridRowView.isClickable());
                epgGridRowView.epgRowLayout.addView(view2);
            }
            // If the row already has focus, selection is applied again so the new bars show it at
            // once.
            if (view.hasFocus()) {
                applyFocus(true);
            }
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Overwrites gridRowView, so applyFocus and the focus listener act on the most recently
        // created row.
        EpgGridRowView epgGridRowView = new EpgGridRowView(viewGroup.getContext(), null);
        this.gridRowView = epgGridRowView;
        epgGridRowView.setFocused(true);
        // On a focus change, selection is applied to the bars before the row's own focused state
        // is updated.
        this.gridRowView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean z) {
                if (ConflictGridPresenter.this.gridRowView != null) {
                    ConflictGridPresenter.this.applyFocus(z);
                    ConflictGridPresenter.this.gridRowView.setFocused(z);
                }
            }
        });
        // Minimum bar width: twice the horizontal view dimension plus the icon dimension.
        this.minItemWidth = (viewGroup.getContext().getResources().getDimensionPixelOffset(R.dimen.epg_grid_horizontal_view) * 2) + viewGroup.getContext().getResources().getDimensionPixelOffset(R.dimen.epg_grid_horizontal_item_icon);
        return new ViewHolder(this.gridRowView);
    }

    /**
     * Nothing is released here; the bars stay in the row until the next bind removes them.
     */
    @Override
    public final void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    public ConflictGridPresenter(AlarmItem alarmItem2) {
        this.alarmItem = alarmItem2;
    }

    public final void applyFocus(boolean z) {
        SelectionListener selectionListener;
        if (z) {
            // Selection is shown only while the row or one of its children holds focus.
            if (this.gridRowView.hasFocus()) {
                for (int i = 0; i < this.conflictItemViews.size(); i++) {
                    this.conflictItemViews.get(i).setSelected(this.selectedIndex == i);
                    if (this.selectedIndex == i && (selectionListener = this.selectListener) != null) {
                        AlarmConflictItemView alarmConflictItemView = this.conflictItemViews.get(i);
                        // Assumes the listener is an AdapterSelectionListener and the host is an
                        // AlarmConflictDialog.DialogHostImpl; any other implementation fails these
                        // casts.
                        AlarmConflictAdapter.DialogHost dialogHost = ((AdapterSelectionListener) selectionListener).adapter.dialogHost;
                        if (dialogHost != null) {
                            AlarmConflictDialog.DialogHostImpl dialogHostImpl = (AlarmConflictDialog.DialogHostImpl) dialogHost;
                            Logger2.logInfo("AlarmConflictDialog", "onAlarmItemViewSelected");
                            AlarmConflictDialog alarmConflictDialog = dialogHostImpl.outer;
                            // Cancelling the pending update before retargeting and posting it
                            // again means rapid focus changes leave only one update, for the
                            // latest bar.
                            alarmConflictDialog.handler.removeCallbacks(alarmConflictDialog.descUpdater);
                            alarmConflictDialog.descUpdater.conflictView = alarmConflictItemView;
                            alarmConflictDialog.handler.post(alarmConflictDialog.descUpdater);
                        }
                    }
                }
            }
        } else {
            // Losing focus deselects every bar, whatever selectedIndex holds.
            for (int i2 = 0; i2 < this.conflictItemViews.size(); i2++) {
                this.conflictItemViews.get(i2).setSelected(false);
            }
        }
    }
}
