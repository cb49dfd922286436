/*
 * Describes one selectable track by its place in ExoPlayer's mapping, as renderer, group and track
 * index, so the item can be turned back into a selection override. The track index is stored as
 * the list item's index and the description as its text. An item whose id is "ID_OFF" stands for
 * turning that track type off.
 */
package app.playback;

import com.google.android.exoplayer2.C;

import app.live.list.OptionListItem;

/** List entry for selectable track. */
public final class TrackItem extends OptionListItem {

    public final String languageCode;
    public final String trackId;
    public final int rendererIndex;
    public final int groupIndex;
    public final int trackType;
    public final boolean closedCaption;

    public TrackItem(String trackId, int trackType, int rendererIndex, int groupIndex, int listIndex,
            String languageCode, String description, boolean closedCaption) {
        super(listIndex, description, null);
        this.trackId = trackId;
        this.rendererIndex = rendererIndex;
        this.trackType = trackType;
        this.groupIndex = groupIndex;
        this.languageCode = languageCode;
        this.closedCaption = closedCaption;
    }

    /** Creates a track item representing "off" state. */
    public static TrackItem createOff(int trackType) {
        // Off items use C.INDEX_UNSET, a negative value, for all three indices. Code that checks
        // the renderer index therefore finds no real track behind them.
        return new TrackItem("ID_OFF", trackType, C.INDEX_UNSET, C.INDEX_UNSET, C.INDEX_UNSET, "", "", false);
    }

    /**
     * Audio and text get a readable name; any other type is shown as its number.
     */
    public static String typeName(int trackType) {
        if (trackType == C.TRACK_TYPE_AUDIO) return "Audio";
        if (trackType == C.TRACK_TYPE_TEXT) return "Text";
        return String.valueOf(trackType);
    }

    /**
     * Off is decided by the id alone, not by the indices.
     */
    public boolean isOff() {
        return "ID_OFF".equals(trackId);
    }

    @Override
    public String toString() {
        return "ExoOptionsItem[id:" + trackId + ", type:" + typeName(trackType)
                + ", name:" + text + ", languageCode:" + languageCode
                + ", rendererIndex:" + rendererIndex
                + ", groupIndex:" + groupIndex
                + ", trackIndex:" + index
                + ", isCC:" + closedCaption
                + "]";
    }
}
