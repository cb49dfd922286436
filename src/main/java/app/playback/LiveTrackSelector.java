/*
 * Extends DefaultTrackSelector for live playback, with tunneling turned off and a label provider
 * built from the context's resources. It also counts the tracks of a given type in its current
 * mapping. getTrackItemCount finds matching renderers with the same renderer filter used in
 * ExoTrackUtil and sums the sizes of their track groups.
 */
package app.playback;

import android.content.Context;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.util.ArrayList;
import java.util.Iterator;

import app.player2.TrackLabelProvider;
import app.screen.Logger2;

public final class LiveTrackSelector extends DefaultTrackSelector {

    public final TrackLabelProvider labelFormatter;

    public LiveTrackSelector(Context context) {
        super(context);
        // Replaces the default parameters at construction, so tunneling starts disabled. Later
        // parameters built from getParameters keep this setting unless they change it.
        setParameters(new ParametersBuilder(context).setTunnelingEnabled(false).build());
        this.labelFormatter = new TrackLabelProvider(context.getResources());
    }

    /**
     * Keeps renderers of the given type that have at least one track group; the list is empty when
     * no mapping exists.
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

    /**
     * Returns 0 until tracks are mapped, and 0 for any type other than audio or text. Otherwise it
     * returns the total number of tracks in all groups of the matching renderers; for example, two
     * audio groups of 2 and 3 tracks give 5.
     */
    public int getTrackItemCount(int trackType) {
        MappedTrackInfo mappedTrackInfo = getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            Logger2.logInfo("LiveTrackSelector", "getTrackItemsSize - track initialize not yet");
            return 0;
        }

        if (!(trackType == C.TRACK_TYPE_AUDIO || trackType == C.TRACK_TYPE_TEXT)) {
            Logger2.logInfo("LiveTrackSelector", "getTrackItemsSize - not supported: " + TrackItem.typeName(trackType));
            return 0;
        }

        int itemCount = 0;
        Iterator it = getRendererIndices(trackType, mappedTrackInfo).iterator();
        while (true) {
            if (it.hasNext()) {
                int rendererIndex = ((Integer) it.next()).intValue();
                if (rendererIndex > -1) {
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                    if (trackGroups != null) {
                        for (int i = 0; i < trackGroups.length; i++) {
                            TrackGroup group = trackGroups.get(i);
                            if (group != null) {
                                itemCount += group.length;
                            }
                        }
                    }
                }
            } else {
                return itemCount;
            }
        }
    }
}
