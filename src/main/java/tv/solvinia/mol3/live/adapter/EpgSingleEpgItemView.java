/*
 * A focusable single-programme EPG row. It inflates its layout into itself and looks up the time,
 * icon, name and description views. It widens or narrows the time column depending on whether the
 * device uses a 24-hour clock. The setters then fill text, switch icons on or off, and show or
 * hide the expandable description.
 */
package tv.solvinia.mol3.live.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.solvinia.mol3.live.ExpandTextView;
import tv.solvinia.mol3.real3.R;

import app.tasks.ResourceCompat;

public class EpgSingleEpgItemView extends RelativeLayout {
    public ExpandTextView descView;
    public ImageView remindIcon;
    public TextView timeView;
    public ImageView liveIcon;
    public ImageView catchUpIcon;
    public TextView nameView;

    public EpgSingleEpgItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpgSingleEpgItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout must be inflated into this view before any findViewById below can find its
        // children.
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.epg_single_epg_item_view, this);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundResource(R.drawable.selector_common_list_item_bg);

        timeView = findViewById(R.id.epg_single_time);
        liveIcon = findViewById(R.id.epg_single_live);
        catchUpIcon = findViewById(R.id.epg_single_catchup);
        remindIcon = findViewById(R.id.epg_single_remind);
        nameView = findViewById(R.id.epg_single_name);
        descView = findViewById(R.id.epg_single_desc);

        // The 24-hour setting picks epg_signle_item_time_width2, and the 12-hour setting picks
        // width1. The dimension is converted to whole pixels and written into the time view's
        // existing layout params.
        int timeWidthResId = DateFormat.is24HourFormat(context)
                ? R.dimen.epg_signle_item_time_width2
                : R.dimen.epg_signle_item_time_width1;
        int timeWidth = context.getResources().getDimensionPixelOffset(timeWidthResId);
        ViewGroup.LayoutParams lp = timeView.getLayoutParams();
        lp.width = timeWidth;
        timeView.setLayoutParams(lp);
    }

    /**
     * The visible argument takes View visibility constants (VISIBLE, INVISIBLE, GONE), as do the
     * other visibility setters here.
     */
    public void setCatchUpVisibility(int visible) {
        catchUpIcon.setVisibility(visible);
    }

    public void setEpgDescription(String desc) {
        descView.setExpandText(desc);
    }

    public void setEpgDescriptionVisibility(int visible) {
        // resetHeight is called only when hiding the description (INVISIBLE or GONE). Showing it
        // again does not reset it.
        if (visible != VISIBLE) {
            descView.resetHeight();
        }

        descView.setVisibility(visible);
    }

    public void setEpgName(String name) {
        nameView.setText(name);
    }

    public void setLiveVisibility(int visible) {
        liveIcon.setVisibility(visible);
    }

    /**
     * The drawable is resolved with the view's resources and its context's current theme.
     */
    public void setRemindImageResource(int drawableResId) {
        remindIcon.setImageDrawable(
                ResourceCompat.IconUtils.getDrawable(getResources(), drawableResId, getContext().getTheme()));
    }

    public void setRemindVisibility(int visible) {
        remindIcon.setVisibility(visible);
    }

    public void setTimeText(String time) {
        timeView.setText(time);
    }
}
