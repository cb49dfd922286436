/*
 * Supplies ExoPlayer with exactly one renderer, so a player built from it never decodes video,
 * audio, text or metadata. Which renderer is chosen is decided when the factory is constructed. A
 * MediaClockAudioNullRenderer on the default clock is used when the device is flagged by
 * DeviceQuirks.isLowRamDevice2 or the caller forces it. Otherwise a NullRenderer is used, wired to
 * the video listener.
 */
package tv.solvinia.mytvonline.exolib.renderer;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;

import media.player.DeviceQuirks;

public class DefaultNullRendererFactory implements RenderersFactory {

    public final boolean audioNullForced;
    public final boolean deviceNeedsAudioNull;

    public DefaultNullRendererFactory(Context context) {
        this(context, false);
    }

    public DefaultNullRendererFactory(Context context, boolean audioNullForced) {
        this.audioNullForced = audioNullForced;
        // The device check runs once here, so its result stays fixed for the life of this factory.
        this.deviceNeedsAudioNull = DeviceQuirks.isLowRamDevice2(context);
    }

    @Override
    public Renderer[] createRenderers(Handler eventHandler,
                                      VideoRendererEventListener videoRendererEventListener,
                                      AudioRendererEventListener audioRendererEventListener,
                                      TextOutput textRendererOutput,
                                      MetadataOutput metadataRendererOutput) {
        ArrayList<Renderer> renderersList = new ArrayList<>();

        // Either flag alone is enough to pick the audio-clock renderer.
        if (deviceNeedsAudioNull || audioNullForced) {
            renderersList.add(new MediaClockAudioNullRenderer(
                            eventHandler,
                            audioRendererEventListener,
                            Clock.DEFAULT)
            );
        } else {
            renderersList.add(new NullRenderer(eventHandler, videoRendererEventListener));
        }
        // The result always has a single element; the text and metadata outputs passed in are
        // never used.
        return renderersList.toArray(new Renderer[0]);
    }
}
