package app.alarm.ui;

import tv.solvinia.mol3.alarm.schedule.ProgramItemView;
import tv.solvinia.mol3.live.epg.Epg;

/**
 * An entry of the schedule: an alarm occurrence or a watchlist programme. selected shows the check
 * box (multi-delete mode), expanded is its checked state, hidden dims the entry.
 */
public abstract class ScheduleItem implements ProgramItemView.ChannelItem, ProgramItemView.EpgItem {
    public final String groupName;
    public final String logoUrl;
    public final boolean catchUp;
    public final boolean favorite;
    public final boolean locked;

    public boolean selected;
    public boolean expanded;
    public boolean hidden;

    public ScheduleItem(String groupName, String logoUrl, boolean catchUp, boolean favorite, boolean locked) {
        this.groupName = groupName;
        this.logoUrl = logoUrl;
        this.catchUp = catchUp;
        this.favorite = favorite;
        this.locked = locked;
    }

    public abstract Epg getEpg();

    @Override
    public String getGroupName() {
        return groupName;
    }

    @Override
    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public boolean isCatchUp() {
        return catchUp;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    /** The programme's description; null without a programme. */
    @Override
    public String getDescription() {
        Epg epg = getEpg();
        return epg == null ? null : epg.description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
