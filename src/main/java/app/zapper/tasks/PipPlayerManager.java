/*
 * Builds a video-only ExoPlayer for the picture-in-picture slot and switches it between channel
 * URLs. zap hides the PiP surface and stops playback. It then classifies the URL with
 * SmartUriPredictor and prepares a source from createMediaSource2, which attaches a
 * SourceLoadErrorListener on the manager's handler. That listener either rebuilds the source once
 * with a fallback type or reports the failure through PipPlayerListener, which forwards state
 * changes and errors to the optional eventListener. After release the player field is null, so zap
 * and stopPlayback must not be called again.
 */
package app.zapper.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerGlobalContactor;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.VendorPlayerAdditions;
import com.google.android.exoplayer2.VendorRenderersFactory;
import com.google.android.exoplayer2.decoder.DecoderException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.util.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;

import media.player.DeviceQuirks;
import tv.solvinia.mol3.live.view.LiveScreen;
import tv.solvinia.mytvonline.exolib.analytics.SolviniaPlayerAnalyticsListener;
import tv.solvinia.mytvonline.exolib.renderer.SolviniaMediaDalvaTroFactory;
import tv.solvinia.mytvonline.exolib.source.SmartUriPredictor;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaUdpSource;
import tv.solvinia.mytvonline.exolib.util.Logger;
import app.util.AppHelpers;

public final class PipPlayerManager {
    public static final Logger LOG =
        new Logger("VendorExo", "ZAP_PIP");

    /**
     * Has no methods itself; zap casts a non-null callback to LiveScreen.PipCallback to reach its
     * screen's player view, so any other implementation fails there with a ClassCastException.
     */
    public interface Callback {
    }

    public final Context context;
    /**
     * Created in the constructor and set to null by release.
     */
    public SimpleExoPlayer player;
    /**
     * Added to the player by each zap and removed by release; SourceLoadErrorListener also calls
     * it directly, and its reports are dropped once release has set it to null.
     */
    public PipPlayerListener pipListener;
    public Callback callback;
    /**
     * Optional; PipPlayerListener forwards every state change and error to it after its own
     * handling.
     */
    public Player.EventListener eventListener;

    /**
     * Bound to the looper of the thread running the constructor, which must have one; media source
     * load events are delivered on it.
     */
    public final Handler handler;

    public PipPlayerManager(Context context) {
        this.context = context;

        // prepare player
        SolviniaMediaDalvaTroFactory codecSelectorFactory =
            new SolviniaMediaDalvaTroFactory(false);
        DefaultRenderersFactory renderersFactory =
            new VendorRenderersFactory(context).setAllowOnlyVideo()
                .setMediaCodecSelector(codecSelectorFactory.create(context))
                .setExtensionRendererMode(
                    DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);

        // Player events arrive on the main looper, so PipPlayerListener runs on the main thread.
        player = new SimpleExoPlayer.Builder(context, renderersFactory) //
            .setLooper(context.getMainLooper()) //
            .setLoadControl(getLoadControl()) //
            .build();
        VendorPlayerAdditions.setTag(player, ExoPlayerGlobalContactor.PIP);

        player.addAnalyticsListener(SolviniaPlayerAnalyticsListener
            .createPipInstance(player));

        pipListener = new PipPlayerListener();

        handler = new Handler();
    }

    private DefaultLoadControl getLoadControl() {
        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        // The allocator trims its memory on reset and preallocates zero segments.
        builder.setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE, 0));

        SimpleDateFormat dateFormat = DeviceQuirks.hourFormat;
        // Arguments are min buffer, max buffer, buffer before playback, and buffer after rebuffer,
        // in ms. ZMini devices from SOLVINIA keep at most 8 s buffered; all others keep up to 25
        // s.
        if (((Util.DEVICE.startsWith("ZMini"))
            && "SOLVINIA".equals(Util.MANUFACTURER))) {
            builder.setBufferDurationsMs(6 * 1000, 8 * 1000, 1500, 4 * 1000);
        } else {
            builder.setBufferDurationsMs(6 * 1000,
                25 * 1000, 1500, 4 * 1000);
        }

        // With no byte target and time taking precedence over size, buffering follows the
        // durations chosen above.
        builder.setTargetBufferBytes(C.LENGTH_UNSET);
        builder.setPrioritizeTimeOverSizeThresholds(true);

        return builder.createDefaultLoadControl();
    }

    public final class PipPlayerListener implements Player.EventListener {
        @Override
        public void onPlaybackStateChanged(int state) {
            // Only STATE_ENDED gets local handling: stop(false) keeps the media source and
            // prepare() loads it again, so an ended stream does not stay idle.
            switch (state) {
                case Player.STATE_ENDED:
                    LOG.i("PIP player ENDED");
                    player.stop(false);
                    player.prepare();
                    break;
            }
            if (eventListener != null) {
                eventListener.onPlaybackStateChanged(state);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The player is stopped only when the cause is a DecoderException and the code is the
            // format-exceeds-capabilities one; stop(true) drops the media source, so playback
            // stays off until the next zap.
            boolean isDecodingFormatExceedsCapabiliesError = error.getCause() instanceof DecoderException;
            if (isDecodingFormatExceedsCapabiliesError && PlaybackException.errorCodeOf(error) == PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES) {
                LOG.w("on ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES");
                player.stop(true);
            }
            if (eventListener != null) {
                eventListener.onPlayerError(error);
            }
        }
    }

    /**
     * Detaches the listener before releasing the player, and nulling both makes a second call do
     * nothing.
     */
    public void release() {
        LOG.i("release");
        if (pipListener != null) {
            player.removeListener(pipListener);
            pipListener = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * stop(true) drops the current media source, so the next prepare starts from a fresh one.
     */
    public void stopPlayback() {
        LOG.i("stopPlayback");
        player.stop(true);
    }

    /**
     * Zap channel
     *
     * @param serviceType  channel type
     * @param channelIndex channel index in category
     * @param channelName  name of channel
     * @param url          url of channel
     * @param categoryId   id of category
     */
    public void zap(int serviceType, int channelIndex, String channelName,
        String url, String categoryId) {

        // Only the log line at the end uses this object besides reading its url.
        ZapInfo info = new ZapInfo(serviceType, channelIndex, channelName, url, categoryId, null);

        if (callback != null) {
            AppHelpers.logDebug("LiveFragmentTv", "onPlaybackRequested - pip - hide video surface");
            ((LiveScreen.PipCallback) callback).screen.playerView.setVideoSurfaceVisibility(4);
        }

        // Playback is stopped before the URL is classified, so an unknown URL leaves the player
        // stopped when the exception below is thrown.
        stopPlayback();

        Uri uri = Uri.parse(info.url);
        // -1 means the predictor could not classify the URL; other values select the branch in
        // createMediaSource2.
        int userType = SmartUriPredictor.getInstance(0, null).prediction(uri);
        if (userType == -1) {
            throw new RuntimeException("Unknown uri");
        }

        // Passing -1 lets createMediaSource2 choose the fallback type for parse failures.
        BaseMediaSource source = createMediaSource2(uri, -1, userType);

        player.prepare(source);
        player.setPlayWhenReady(true);

        if (pipListener != null) {
            player.addListener(pipListener);
        }
        LOG.i("zap - %s", info);
    }

    /**
     * Creates the media source for the given uri type; a candidate of -1 takes the
     * type's default fallback.
     */
    public BaseMediaSource createMediaSource2(Uri uri, int candidate, int userType) {
        // Reuses the main player's last user agent when one is known, otherwise a fixed string.
        String userAgent = SolviniaPlayerAnalyticsListener.getMainInstance(null).getLastUserAgent();
        if (userAgent == null) userAgent = "Lavf/56.40.101";

        BaseMediaSource result;
        // The switch picks the source and, when candidate is -1, the fallback type: HLS (2) falls
        // back to 4, which the default progressive branch handles; the default branch falls back
        // to 2, HLS; UDP (8) keeps -1; types 0, 1 and 7 throw.
        switch (userType) {
            case 0:
            case 1:
            case 7:
                throw new RuntimeException("Unsupport uri");

            case 2:
                // 8000 ms connect and 16000 ms read timeouts, with redirects between http and
                // https allowed.
                DefaultHttpDataSourceFactory hlsHttpDataSourceFactory =
                    new DefaultHttpDataSourceFactory(
                        userAgent,
                        null /* listener */,
                        8000,
                        16000,
                        true /* allowCrossProtocolRedirects */);

                DefaultDataSourceFactory hlsDataSourceFactory = new DefaultDataSourceFactory(this.context, hlsHttpDataSourceFactory);

                HlsMediaSource.Factory hlsFactory = new HlsMediaSource.Factory(hlsDataSourceFactory);
                result = hlsFactory.createMediaSource(uri);

                if (candidate == -1) {
                    candidate = 4;
                }
                break;

            case 8:
                // UDP input goes through the progressive source with the UDP data source factory.
                SolviniaUdpSource.UdpDataSourceFactory builder = new SolviniaUdpSource.UdpDataSourceFactory();
                result = (new ProgressiveMediaSource.Factory(builder)).createMediaSource(uri);

                if (candidate == -1) {
                    candidate = -1;
                }
                break;

            default:
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                extractorsFactory.setTsExtractorFlags(65);

                DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(
                        userAgent,
                        null /* listener */,
                        8000,
                        16000,
                        true /* allowCrossProtocolRedirects */);

                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this.context, httpDataSourceFactory);

                ProgressiveMediaSource.Factory httpFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory);

                result = httpFactory.createMediaSource(uri);

                if (candidate == -1) {
                    candidate = 2;
                }
                break;
        }

        // The listener captures this source's uri, type and fallback, and runs on the manager's
        // handler.
        result.addEventListener(handler, new SourceLoadErrorListener(uri, userType, candidate));
        return result;
    }

    /**
     * One listener per created source. A retry passes the fallback as both type and candidate, so
     * the rebuilt source's listener has currentUserType equal to candidate and reports the next
     * parse failure. Example: an HLS URL (type 2, candidate 4) fails to parse, is rebuilt as type
     * 4 with candidate 4, and a second failure is reported as
     * ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED.
     */
    public final class SourceLoadErrorListener implements MediaSourceEventListener {
        public final Uri uri;
        public final int currentUserType;
        public final int candidate;

        public SourceLoadErrorListener(Uri uri, int currentUserType, int candidate) {
            this.uri = uri;
            this.currentUserType = currentUserType;
            this.candidate = candidate;
        }

        @Override
        public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
            LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error,
            boolean wasCanceled) {

            // Parse failures are handled whether or not the load was canceled; other errors are
            // reported only for canceled loads failing with the two exception types below.
            if ((error instanceof ParserException)) {
                // retry once with the candidate type, otherwise report the error
                LOG.e("onLoadError - Load ParserException Error");
                if (currentUserType != candidate) {
                    LOG.i("onLoadError - Retry with candidate %d", candidate);
                    int nextUserType = candidate;
                    BaseMediaSource mediaSource = createMediaSource2(uri, nextUserType, nextUserType);
                    // Resetting drops the failed source before the rebuilt one is prepared;
                    // playWhenReady keeps the value set by zap.
                    player.stop(true);
                    player.prepare(mediaSource);
                } else {
                    LOG.e("onLoadError - Fail ParserException Error");
                    if (pipListener != null) {
                        // Goes through pipListener so the error reaches eventListener like a
                        // player error; the decoder check there does not match, since the cause is
                        // the load exception.
                        pipListener.onPlayerError(
                            PlaybackException.createForSource(error,
                                PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED));
                    }
                }
            } else if (wasCanceled) {
                // for FileNotFoundException, UnexpectedLoaderException
                if (error instanceof FileNotFoundException) {
                    LOG.e("onLoadError - Fail Errors");
                    if (pipListener != null) {
                        pipListener.onPlayerError(PlaybackException.createForSource(error,
                            PlaybackException.ERROR_CODE_IO_UNSPECIFIED));
                    }
                } else if (error instanceof Loader.UnexpectedLoaderException) {
                    LOG.e("onLoadError - Fail Errors");
                    if (pipListener != null) {
                        pipListener.onPlayerError(PlaybackException.createForSource(error,
                            PlaybackException.ERROR_CODE_IO_UNSPECIFIED));
                    }
                }
            }
        }
    };
}
