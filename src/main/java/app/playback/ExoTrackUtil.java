/*
 * Maps ExoPlayer renderers to track items and pushes a chosen item back into a
 * DefaultTrackSelector. getRendererIndices finds the renderers of one track type that hold track
 * groups. getSelectedTrack walks those renderers' groups against the active selections to rebuild
 * the current audio track as a TrackItem. applyTrackItem rewrites the selector parameters so only
 * the item's renderer stays enabled, with an override for its group and track. Every method works
 * from the selector's current mapped track info, so nothing is found or changed before tracks have
 * been mapped.
 */
package app.playback;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.Iterator;

import app.screen.Logger2;
import app.util.AppHelpers;

public final class ExoTrackUtil {

    /**
     * Returns, as boxed Integers, the index of each renderer whose type equals trackType and that
     * has at least one track group. A null mappedTrackInfo gives an empty list because the loop
     * condition fails at once. For example, with renderers typed video, audio, audio with no
     * groups, and text, trackType 1 gives [1].
     */
    public static ArrayList getRendererIndices(int trackType, MappedTrackInfo mappedTrackInfo) {
        ArrayList indices = new ArrayList<>();
        for (int i = 0; mappedTrackInfo != null && i < mappedTrackInfo.getRendererCount(); i++) {
            if (trackType == mappedTrackInfo.getRendererType(i)) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
                if (trackGroups != null && trackGroups.length > 0) {
                    indices.add(i);
                }
            }
        }
        return indices;
    }

    public static TrackItem getSelectedTrack(MappedTrackInfo mappedTrackInfo, TrackSelectionArray selections) {
        // Type 1 is ExoPlayer's audio track type, so only audio renderers are searched and any
        // returned item is typed audio. A null mappedTrackInfo yields no renderers and so a null
        // result.
        Iterator it = getRendererIndices(1, mappedTrackInfo).iterator();
        while (true) {
            if (it.hasNext()) {
                int rendererIndex = ((Integer) it.next()).intValue();
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                if (trackGroups == null) {
                    continue;
                }
                // The selection array is indexed by renderer, like the mapped track info. A null
                // entry means nothing is selected on that renderer, and then no track in its
                // groups can match.
                TrackSelection trackSelection = selections.get(rendererIndex);
                int groupIndex = 0;
                while (true) {
                    if (groupIndex >= trackGroups.length) {
                        break;
                    }
                    TrackGroup group = trackGroups.get(groupIndex);
                    int trackIndex = 0;
                    while (true) {
                        if (trackIndex >= group.length) {
                            break;
                        }
                        Format format = group.getFormat(trackIndex);
                        // A track counts as selected only when the selection belongs to this exact
                        // group object and contains this track index; indexOf returns -1 for
                        // tracks it does not hold.
                        boolean z = trackSelection != null
                                && trackSelection.getTrackGroup() == group
                                && trackSelection.indexOf(trackIndex) != -1;
                        if (z) {
                            AppHelpers.logDebug("ExoPlayerUtil", "getSelectedTrackByTrackType - trackIndex : " + trackIndex);
                            // The first selected track found wins. Its track index becomes the
                            // list index, and its sample MIME type becomes the description.
                            return new TrackItem(format.id, 1, rendererIndex, groupIndex, trackIndex,
                                    format.language, format.sampleMimeType, false);
                        }
                        trackIndex++;
                    }
                    groupIndex++;
                }
            } else {
                // Reached once every audio renderer has been scanned without finding a selected
                // track.
                return null;
            }
        }
    }

    public static void turnOffTrack(DefaultTrackSelector liveTrackSelector, TrackSelectionArray selections) {
        MappedTrackInfo mappedTrackInfo = liveTrackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            getSelectedTrack(mappedTrackInfo, selections);
            // An off item of audio type makes applyTrackItem disable every audio renderer and
            // clear their overrides.
            applyTrackItem(liveTrackSelector, TrackItem.createOff(C.TRACK_TYPE_AUDIO));
        } else {
            AppHelpers.logDebug("ExoPlayerUtil", "offExoTrack - failed");
        }
    }

    public static void applyTrackItem(DefaultTrackSelector liveTrackSelector, TrackItem trackItem) {
        int trackType = trackItem.trackType;
        if (!(trackType == 1 || trackType == 3)) {
            Logger2.logInfo("ExoPlayerUtil", "offExoTrack - not supported: " + TrackItem.typeName(trackType));
        }

        MappedTrackInfo mappedTrackInfo = liveTrackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            DefaultTrackSelector.ParametersBuilder parametersBuilder = liveTrackSelector.getParameters().buildUpon();
            Iterator it = getRendererIndices(trackType, mappedTrackInfo).iterator();
            while (it.hasNext()) {
                int rendererIndex = ((Integer) it.next()).intValue();
                // Each renderer of the item's type is reset: its old override is dropped, and it
                // is disabled unless it is the item's own renderer and the item is not off. For an
                // item on renderer 2 with audio renderers [1, 2], renderer 1 ends disabled and
                // renderer 2 enabled.
                parametersBuilder.clearSelectionOverrides(rendererIndex);
                parametersBuilder.setRendererDisabled(rendererIndex,
                        trackItem.rendererIndex != rendererIndex || trackItem.isOff());
            }

            // An off item needs no override, so the disabling parameters are still applied. A
            // non-off item with a negative renderer index returns here, leaving the selector
            // untouched.
            if (trackItem.rendererIndex <= -1 || trackItem.isOff()) {
                if (trackItem.isOff()) {
                    AppHelpers.logDebug("ExoPlayerUtil", "setTrackItem - don't need to set SelectionOverride");
                } else {
                    AppHelpers.logDebug("ExoPlayerUtil", "setTrackItem - failed - invalid track index");
                    return;
                }
            } else {
                // Forces the renderer to play the single track at the item's index inside the
                // item's group.
                DefaultTrackSelector.SelectionOverride selectionOverride = new DefaultTrackSelector.SelectionOverride(
                        trackItem.groupIndex, new int[]{trackItem.index});
                parametersBuilder.setSelectionOverride(trackItem.rendererIndex,
                        mappedTrackInfo.getTrackGroups(trackItem.rendererIndex), selectionOverride);
            }

            // The player changes only once the built parameters are set on the selector.
            liveTrackSelector.setParameters(parametersBuilder);
        }
    }
}
