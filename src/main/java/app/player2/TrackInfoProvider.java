/*
 * Reads the track layout that the DefaultTrackSelector has mapped to renderers and turns it into
 * the app's Track objects. toRendererType maps the app's track types 450, 451 and 452 to renderer
 * types 2, 1 and 3. getRendererIndices finds the renderers of one type that have track groups.
 * getTracks, getSelectedFormat and isTrackSupported then walk those renderers' groups and formats.
 * Every query depends on getCurrentMappedTrackInfo, so results are null or false until the
 * selector has mapped tracks.
 */
package app.player2;

import android.text.TextUtils;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.TrackNameProvider;

import app.codec.Track;
import logging.AppLog;
import app.player.ExoPlayerController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

/**
 * Provides ExoPlayer track information.
 */
public final class TrackInfoProvider {

    public final DefaultTrackSelector trackSelector;
    /**
     * Supplies each Track's display name; the constructor stores a TrackLabelProvider here.
     */
    public final TrackNameProvider nameProvider;
    public final HashMap cache = new HashMap<>();

    public TrackInfoProvider(
            DefaultTrackSelector trackSelector, TrackLabelProvider nameProvider) {
        this.trackSelector = trackSelector;
        this.nameProvider = nameProvider;
    }

    /**
     * Only renderer types 1, 2 and 3 pass; the -1 that toRendererType returns for unknown track
     * types fails this check.
     */
    public static boolean isSupportedRendererType(int rendererType) {
        switch (rendererType) {
            case 2:
            case 1:
            case 3:
                return true;

            default:
                return false;
        }
    }

    // Maps the app's track type to an ExoPlayer renderer type
    public static int toRendererType(int trackType) {
        switch (trackType) {
            case 450:
                return 2;

            case 451:
                return 1;

            case 452:
                return 3;

            // Unknown track types map to -1, which isSupportedRendererType rejects.
            default:
                return -1;
        }
    }

    /**
     * Builds one Track with usage 1925; a missing format id or language becomes "und". For
     * example, a format with id null and language "en" gives formatId "und" and language "en".
     * trackType -1 throws IllegalArgumentException, but only after the display name has been
     * computed.
     */
    public Track createTrackInfo(
            int trackIndex,
            int trackType,
            Format format) {
        String codecName = format.sampleMimeType;
        String displayName = nameProvider.getTrackName(format);
        String formatId = TextUtils.isEmpty(format.id) ? "und" : format.id;
        String language = TextUtils.isEmpty(format.language) ? "und" : format.language;
        if (trackType == -1) {
            throw new IllegalArgumentException("trackType must not be unknown");
        }

        return new Track(trackIndex, trackType, 1925, formatId, codecName, language, displayName);
    }

    /**
     * Looks only at renderers of the type mapped from 450, which is 2. It returns the selected
     * format of the first such renderer whose selection is non-null, or null when none has one.
     * The selection array is indexed by renderer, so indices from getRendererIndices address it
     * directly.
     */
    public Format getSelectedFormat(final TrackSelectionArray trackSelections) {
        final int rendererType = toRendererType(450);
        if (!isSupportedRendererType(rendererType)) {
            AppLog.logger.log("extractMediaFormat failed. this selection rendererType does not supported: " + ExoPlayerController.getTrackTypeName(rendererType), new Object[0]);
            return null;
        }

        int[] rendererIndices = getRendererIndices(rendererType);
        for (int rendererIndex : rendererIndices) {
            ExoTrackSelection trackSelection = (ExoTrackSelection) trackSelections.get(rendererIndex);
            if (trackSelection == null) {
                continue;
            }

            return trackSelection.getSelectedFormat();
        }

        return null;
    }

    /**
     * Collects, in renderer order, the indices of renderers whose type matches and whose track
     * groups are not empty; Arrays.copyOf grows the array by one per match. Example: renderer
     * types [2, 1, 2] where renderer 0 has no groups give [2] for type 2. Nothing mapped yet gives
     * an empty array.
     */
    public int[] getRendererIndices(int rendererType) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        int trackCount = 0;
        int[] rendererIndices = new int[trackCount];
        for (int index = 0; mappedTrackInfo != null && index < mappedTrackInfo.getRendererCount(); ++index) {
            if (rendererType != mappedTrackInfo.getRendererType(index)) {
                continue;
            }

            if (mappedTrackInfo.getTrackGroups(index).isEmpty()) {
                continue;
            }

            rendererIndices = Arrays.copyOf(rendererIndices, ++trackCount);
            rendererIndices[rendererIndices.length - 1] = index;
        }
        return rendererIndices;
    }


    /**
     * Returns null when nothing is mapped yet or the track type is unknown. Otherwise it returns
     * one Track per format across all groups of the matching renderers. Each Track's index is its
     * renderer index, so two formats in one group of renderer 0 give two Tracks that both have
     * index 0.
     */
    public ArrayList getTracks(
            int trackType) {
        final int rendererType = toRendererType(trackType);
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
        mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            AppLog.logger.log("getTracks failed. track initialize not yet", new Object[0]);
            return null;
        }

        if (!isSupportedRendererType(rendererType)) {
            AppLog.logger.log("getTracks failed. this rendererType does not supported: " + ExoPlayerController.getTrackTypeName(rendererType), new Object[0]);
            return null;
        }

        int[] rendererIndices = getRendererIndices(rendererType);
        ArrayList tracks = new ArrayList<>();
        for (int rendererIndex : rendererIndices) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

            for (int groupIndex = 0; groupIndex < trackGroups.length; ++groupIndex) {
                TrackGroup trackGroup = trackGroups.get(groupIndex);
                for (int formatIndex = 0; formatIndex < trackGroup.length; ++formatIndex) {
                    Format format = trackGroup.getFormat(formatIndex);
                    Track track = createTrackInfo(rendererIndex, trackType, format);
                    tracks.add(track);
                }
            }
        }

        return tracks;
    }

    /**
     * Once tracks are mapped, usage 1923 or 1924 counts as supported without a lookup. For other
     * tracks, the first format whose id (empty read as "und") equals track.formatId decides, and
     * support codes 4 or 3 mean supported. Because every empty id reads as "und", a Track built
     * from an id-less format matches the first id-less format found. No matching id gives false.
     */
    public boolean isTrackSupported(Track track) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return false;
        }

        if (track.usage == 1923 || track.usage == 1924) {
            return true;
        }

        int[] rendererIndices = getRendererIndices(toRendererType(track.trackType));
        for (int rendererIndex : rendererIndices) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            for (int groupIndex = 0; groupIndex < trackGroups.length; ++groupIndex) {
                TrackGroup trackGroup = trackGroups.get(groupIndex);
                for (int formatIndex = 0; formatIndex < trackGroup.length; ++formatIndex) {
                    Format format = trackGroup.getFormat(formatIndex);
                    if (Objects.equals(TextUtils.isEmpty(format.id) ? "und" : format.id, track.formatId)) {
                        int trackSupport = mappedTrackInfo.getTrackSupport(
                                rendererIndex,
                                groupIndex,
                                formatIndex);
                        boolean isSupported = trackSupport == 4 || trackSupport == 3;

                        return isSupported;
                    }
                }
            }
        }

        return false;
    }
}
