// Stand-in for the vendor's additions to ExoPlayer: SimpleExoPlayer.Builder.setTag, ExoPlayerImpl.getTag, SimpleExoPlayer.setBufferingTimeout, setStandaloneMediaClock, setOffsetCurrentAudioRenderer and setOffsetTextRenderer, as helpers on a 2.14.2 player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A tagged player is listed in ExoPlayerGlobalContactor under its allocated tag until it is
 * released. The other settings are held per player; 2.14.2 has no place in the player to take them.
 */
public final class VendorPlayerAdditions {

    private static final Map<ExoPlayerImpl, String> tags =
        Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<SimpleExoPlayer, Integer> bufferingTimeoutsMs =
        Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<SimpleExoPlayer, Boolean> standaloneMediaClocks =
        Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<SimpleExoPlayer, Long> audioRendererOffsetsUs =
        Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<SimpleExoPlayer, Long> textRendererOffsetsUs =
        Collections.synchronizedMap(new WeakHashMap<>());

    private VendorPlayerAdditions() {
    }

    /**
     * Lists the player in ExoPlayerGlobalContactor as tag plus a count ("Live-0"), and takes it out
     * again when the player is released. Returns the player.
     */
    public static SimpleExoPlayer setTag(SimpleExoPlayer player, String tag) {
        ExoPlayerImpl impl = getImpl(player);
        String allocated = ExoPlayerGlobalContactor.INSTANCE.alloc(tag, impl);
        tags.put(impl, allocated);
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerReleased(EventTime eventTime) {
                ExoPlayerGlobalContactor.INSTANCE.free(allocated);
                tags.remove(impl);
            }
        });
        return player;
    }

    /** The allocated tag, or ExoPlayerGlobalContactor.NO_NAME for a player without one. */
    public static String getTag(ExoPlayerImpl player) {
        String tag = tags.get(player);
        return tag != null ? tag : ExoPlayerGlobalContactor.NO_NAME;
    }

    public static void setBufferingTimeout(SimpleExoPlayer player, int timeoutMs) {
        bufferingTimeoutsMs.put(player, timeoutMs);
    }

    /** The buffering timeout set for the player in ms, or 0 when none is set. */
    public static int getBufferingTimeout(SimpleExoPlayer player) {
        Integer timeoutMs = bufferingTimeoutsMs.get(player);
        return timeoutMs != null ? timeoutMs : 0;
    }

    public static void setStandaloneMediaClock(SimpleExoPlayer player) {
        standaloneMediaClocks.put(player, true);
    }

    public static boolean isStandaloneMediaClock(SimpleExoPlayer player) {
        return Boolean.TRUE.equals(standaloneMediaClocks.get(player));
    }

    public static void setOffsetCurrentAudioRenderer(SimpleExoPlayer player, long offsetUs) {
        audioRendererOffsetsUs.put(player, offsetUs);
    }

    public static long getOffsetCurrentAudioRenderer(SimpleExoPlayer player) {
        Long offsetUs = audioRendererOffsetsUs.get(player);
        return offsetUs != null ? offsetUs : 0L;
    }

    public static void setOffsetTextRenderer(SimpleExoPlayer player, long offsetUs) {
        textRendererOffsetsUs.put(player, offsetUs);
    }

    public static long getOffsetTextRenderer(SimpleExoPlayer player) {
        Long offsetUs = textRendererOffsetsUs.get(player);
        return offsetUs != null ? offsetUs : 0L;
    }

    /** The ExoPlayerImpl a 2.14.2 SimpleExoPlayer holds in its private field "player". */
    private static ExoPlayerImpl getImpl(SimpleExoPlayer player) {
        try {
            Field field = SimpleExoPlayer.class.getDeclaredField("player");
            field.setAccessible(true);
            return (ExoPlayerImpl) field.get(player);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
