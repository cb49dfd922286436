// Stand-in for the vendor's additions to ExoPlayer: DefaultRenderersFactory.setAudioCapabilitiesEditor, setDownloadCodecChecker and setAllowOnlyVideo, on a 2.14.2 DefaultRenderersFactory, and the text renderer's teletext subtitle decoder.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.audio.ForwardingAudioSink;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderFactory;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.text.ttx.TtxDecoder;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Function;

/**
 * The audio capabilities editor edits the capabilities the audio sink is built with. An audio
 * format the download codec checker refuses is neither decoded nor passed through. With only video
 * allowed, just the video renderers are built. The text renderer decodes teletext subtitles
 * (application/ttxsubs) with TtxDecoder, every other format with the default decoders.
 */
public class VendorRenderersFactory extends DefaultRenderersFactory {

    private static final String TTX_SUBS = "application/ttxsubs";

    @Nullable
    private Function<AudioCapabilities, AudioCapabilities> audioCapabilitiesEditor;
    @Nullable
    private Predicate<Format> downloadCodecChecker;
    private boolean allowOnlyVideo;

    public VendorRenderersFactory(Context context) {
        super(context);
    }

    public VendorRenderersFactory setAudioCapabilitiesEditor(
        @Nullable Function<AudioCapabilities, AudioCapabilities> audioCapabilitiesEditor) {
        this.audioCapabilitiesEditor = audioCapabilitiesEditor;
        return this;
    }

    public VendorRenderersFactory setDownloadCodecChecker(@Nullable Predicate<Format> downloadCodecChecker) {
        this.downloadCodecChecker = downloadCodecChecker;
        return this;
    }

    public VendorRenderersFactory setAllowOnlyVideo() {
        this.allowOnlyVideo = true;
        return this;
    }

    @Override
    public VendorRenderersFactory setExtensionRendererMode(int extensionRendererMode) {
        super.setExtensionRendererMode(extensionRendererMode);
        return this;
    }

    @Override
    public VendorRenderersFactory setMediaCodecSelector(MediaCodecSelector mediaCodecSelector) {
        super.setMediaCodecSelector(mediaCodecSelector);
        return this;
    }

    @Override
    protected void buildAudioRenderers(Context context, int extensionRendererMode,
                                       MediaCodecSelector mediaCodecSelector,
                                       boolean enableDecoderFallback, AudioSink audioSink,
                                       Handler eventHandler,
                                       AudioRendererEventListener eventListener,
                                       ArrayList<Renderer> out) {
        if (allowOnlyVideo) {
            return;
        }
        super.buildAudioRenderers(context, extensionRendererMode,
            checkedCodecSelector(mediaCodecSelector), enableDecoderFallback, audioSink,
            eventHandler, eventListener, out);
    }

    @Override
    protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput,
                                       boolean enableAudioTrackPlaybackParams,
                                       boolean enableOffload) {
        AudioCapabilities capabilities = AudioCapabilities.getCapabilities(context);
        if (audioCapabilitiesEditor != null) {
            capabilities = audioCapabilitiesEditor.apply(capabilities);
        }
        // Built with the same arguments 2.14.2's DefaultRenderersFactory passes to
        // DefaultAudioSink. The one difference is that the capabilities go through the editor
        // first, so an editor that returns a narrower AudioCapabilities limits which encodings the
        // sink can pass through.
        AudioSink sink = new DefaultAudioSink(capabilities,
            new DefaultAudioSink.DefaultAudioProcessorChain(), enableFloatOutput,
            enableAudioTrackPlaybackParams,
            enableOffload ? DefaultAudioSink.OFFLOAD_MODE_ENABLED_GAPLESS_REQUIRED
                : DefaultAudioSink.OFFLOAD_MODE_DISABLED);
        final Predicate<Format> checker = downloadCodecChecker;
        if (checker == null) {
            return sink;
        }
        return new ForwardingAudioSink(sink) {
            @Override
            public boolean supportsFormat(Format format) {
                return checker.evaluate(format) && super.supportsFormat(format);
            }

            @Override
            public int getFormatSupport(Format format) {
                return checker.evaluate(format) ? super.getFormatSupport(format)
                    : SINK_FORMAT_UNSUPPORTED;
            }
        };
    }

    @Override
    protected void buildTextRenderers(Context context, TextOutput output, Looper outputLooper,
                                      int extensionRendererMode, ArrayList<Renderer> out) {
        if (!allowOnlyVideo) {
            // 2.14.2 adds a TextRenderer that decodes with SubtitleDecoderFactory.DEFAULT. This
            // factory checks for teletext first and hands every other mime type to DEFAULT.
            out.add(new TextRenderer(output, outputLooper, new SubtitleDecoderFactory() {
                @Override
                public boolean supportsFormat(Format format) {
                    return TTX_SUBS.equals(format.sampleMimeType) || DEFAULT.supportsFormat(format);
                }

                @Override
                public SubtitleDecoder createDecoder(Format format) {
                    return TTX_SUBS.equals(format.sampleMimeType) ? new TtxDecoder(format.initializationData)
                        : DEFAULT.createDecoder(format);
                }
            }));
        }
    }

    @Override
    protected void buildMetadataRenderers(Context context, MetadataOutput output,
                                          Looper outputLooper, int extensionRendererMode,
                                          ArrayList<Renderer> out) {
        if (!allowOnlyVideo) {
            super.buildMetadataRenderers(context, output, outputLooper, extensionRendererMode, out);
        }
    }

    @Override
    protected void buildCameraMotionRenderers(Context context, int extensionRendererMode,
                                              ArrayList<Renderer> out) {
        if (!allowOnlyVideo) {
            super.buildCameraMotionRenderers(context, extensionRendererMode, out);
        }
    }

    @Override
    protected void buildMiscellaneousRenderers(Context context, Handler eventHandler,
                                               int extensionRendererMode, ArrayList<Renderer> out) {
        if (!allowOnlyVideo) {
            super.buildMiscellaneousRenderers(context, eventHandler, extensionRendererMode, out);
        }
    }

    /** Offers no decoder for an audio mime type the download codec checker refuses. */
    private MediaCodecSelector checkedCodecSelector(MediaCodecSelector selector) {
        final Predicate<Format> checker = downloadCodecChecker;
        if (checker == null) {
            return selector;
        }
        return (mimeType, requiresSecureDecoder, requiresTunnelingDecoder) -> {
            if (MimeTypes.isAudio(mimeType)
                && !checker.evaluate(new Format.Builder().setSampleMimeType(mimeType).build())) {
                return Collections.<MediaCodecInfo>emptyList();
            }
            return selector.getDecoderInfos(mimeType, requiresSecureDecoder,
                requiresTunnelingDecoder);
        };
    }
}
