/*
 * Chooses an ExoPlayer source type for a MediaItem and builds the source. The mime type decides
 * first; a null mime type falls to the SmartUriPredictor and then to the extension of the URI's
 * last path segment, and anything still undecided is played as progressive. Every built source
 * carries a listener that tells the MediaLoaderCallback which type was used once the item's own
 * URI starts loading. On a ParserException that listener builds a source of an alternative type
 * and hands it to the callback. Setters only store values in fields that buildMediaSource reads,
 * so configuration applies only to sources built after it is set.
 */
package tv.solvinia.mytvonline.exolib.source;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.common.base.Ascii;

import java.io.IOException;

import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.Utils;

public class SolviniaMediaSourceFactory implements MediaSourceFactory {
    public static final Logger logger = new Logger("SolviniaExo", "SourceFactory");
    public final DataSource.Factory dataSourceFactory;
    public final ExtractorsFactory extractorsFactory;

    /**
     * Optional settings copied onto each per-type factory in buildMediaSource; a null field leaves
     * that factory's own default in place.
     */
    public DrmSessionManagerProvider drmSessionManagerProvider;
    public LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    public DrmSessionManager drmSessionManager;
    public HttpDataSource.Factory drmHttpDataSourceFactory;

    /**
     * May be null; listeners check it when each event arrives, since they read this field from the
     * enclosing factory.
     */
    public MediaLoaderCallback mediaLoaderCallback;
    /**
     * Consulted only when the item has no mime type; a -1 result defers to the extension check.
     */
    public SmartUriPredictor uriPredictor;

    /**
     * Handler on which every built source delivers its load events to the listener.
     */
    public final Handler eventHandler;
    public String drmUserAgent;


    public SolviniaMediaSourceFactory(Context context, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory, Handler eventHandler) {
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.eventHandler = eventHandler;
    }

    /**
     * Builds a source of the given type and arms at most one fallback. offsetMs serves only as a
     * flag: -1 marks a first attempt, which sets retryMediaType, so DASH, SmoothStreaming and HLS
     * fall back to progressive and progressive falls back to HLS. The listener's retry call passes
     * the failed type as offsetMs, which is never -1, so a fallback source arms no further retry.
     * For example, a progressive source that fails to parse yields an HLS source whose own retry
     * type stays -1.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public final MediaSource buildMediaSource(MediaItem mediaItem, int offsetMs, int mediaType) {
        MediaSourceFactory sourceFactory = null;
        int retryMediaType = -1;

        switch (mediaType) {
            case C.TYPE_DASH:
                try {
                    // Created by reflection. Any failure in the lookup or construction is caught,
                    // and the item is rebuilt as progressive with the same offsetMs, so on a first
                    // attempt it gets the progressive case's HLS fallback.
                    sourceFactory = DashMediaSource.Factory.class.asSubclass(MediaSourceFactory.class)
                            .getConstructor(DataSource.Factory.class)
                            .newInstance(dataSourceFactory);
                    if (offsetMs == -1) {
                        retryMediaType = C.TYPE_OTHER;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();

                    return buildMediaSource(mediaItem, offsetMs, C.TYPE_OTHER);
                }
                break;

            case C.TYPE_SS:
                try {
                    sourceFactory = SsMediaSource.Factory.class.asSubclass(MediaSourceFactory.class)
                            .getConstructor(DataSource.Factory.class)
                            .newInstance(dataSourceFactory);
                    if (offsetMs == -1) {
                        retryMediaType = C.TYPE_OTHER;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();

                    return buildMediaSource(mediaItem, offsetMs, C.TYPE_OTHER);
                }
                break;

            case C.TYPE_HLS:
                sourceFactory = new HlsMediaSource.Factory(dataSourceFactory);
                if (offsetMs == -1) {
                    retryMediaType = C.TYPE_OTHER;
                }
                break;

            case C.TYPE_OTHER:
                sourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory);
                if (offsetMs == -1) {
                    retryMediaType = C.TYPE_HLS;
                }
                break;

            // Reached by any type outside the four cases, including a predictor result that is
            // neither -1 nor one of them.
            default:
                throw new IllegalStateException("Unsupported Type : " + mediaType);
        }

        if (drmSessionManagerProvider != null) {
            sourceFactory.setDrmSessionManagerProvider(drmSessionManagerProvider);
        }
        if (loadErrorHandlingPolicy != null) {
            sourceFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
        }
        if (drmSessionManager != null) {
            sourceFactory.setDrmSessionManager(drmSessionManager);
        }
        if (drmHttpDataSourceFactory != null) {
            sourceFactory.setDrmHttpDataSourceFactory(drmHttpDataSourceFactory);
        }
        if (drmUserAgent != null) {
            sourceFactory.setDrmUserAgent(drmUserAgent);
        }

        MediaSource mediaSource = sourceFactory.createMediaSource(mediaItem);
        // The listener keeps the item, its type and the armed retry type so it can rebuild the
        // source if parsing fails.
        mediaSource.addEventListener(eventHandler, new MediaSourceEventListenerForUnCertainSource(mediaItem, mediaType, retryMediaType));

        return mediaSource;
    }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        // The item must carry playback properties; checkNotNull throws otherwise, before any type
        // detection.
        Assertions.checkNotNull(mediaItem.playbackProperties);
        String mimeType = mediaItem.playbackProperties.mimeType;

        // A mime type that is present but unlisted keeps progressive rather than -1, so only a
        // null mime type reaches the predictor and extension checks.
        int mediaType = C.TYPE_OTHER;
        if (mimeType != null) {
            switch (mimeType) {
                case MimeTypes.APPLICATION_MPD:
                    mediaType = C.TYPE_DASH;
                    break;
                case MimeTypes.APPLICATION_SS:
                    mediaType = C.TYPE_SS;
                    break;
                case MimeTypes.APPLICATION_M3U8:
                    mediaType = C.TYPE_HLS;
                    break;
            }
        } else {
            mediaType = -1;
        }

        if (mediaType == -1) {
            if (uriPredictor != null) {
                mediaType = uriPredictor.prediction(mediaItem.playbackProperties.uri);
            }
        }

        if (mediaType == -1) {
            // No mime type and no prediction: guess from the extension of the last path segment
            String path = mediaItem.playbackProperties.uri.getLastPathSegment();
            String fileExtension = null;
            if (path != null) {
                int lastDotIndex = path.lastIndexOf('.');
                if (lastDotIndex >= 0) {
                    fileExtension = Ascii.toLowerCase(path.substring(lastDotIndex + 1));
                }
            }

            // Matching ignores case, so ".../live.M3U8" gives HLS. A segment with no dot, or an
            // unlisted extension, leaves -1, which is then treated as progressive.
            if (fileExtension != null) {
                switch (fileExtension) {
                    case "mpd":
                        mediaType = C.TYPE_DASH;
                        break;
                    case "m3u":
                    case "m3u8":
                        mediaType = C.TYPE_HLS;
                        break;
                    case "ism":
                    case "isml":
                        mediaType = C.TYPE_SS;
                        break;
                    case "flv":
                    case "mkv":
                    case "mpg":
                    case "mpeg":
                    case "ts":
                    case "mp4":
                    case "webm":
                        mediaType = C.TYPE_OTHER;
                        break;
                    default:
                        mediaType = -1;
                        break;
                }
            }
        }
        if (mediaType == -1) {
            mediaType = C.TYPE_OTHER;
        }
        // Passing -1 as offsetMs marks this as a first attempt, so the source is built with a
        // fallback type armed.
        return buildMediaSource(mediaItem, -1, mediaType);
    }

    @Override
    public @C.ContentType
    int[] getSupportedTypes() {
        return new int[]{C.TYPE_HLS, C.TYPE_OTHER};
    }

    /**
     * Like the other setters below, only stores the value; it affects sources built after the
     * call, not ones already returned.
     */
    @Override
    public MediaSourceFactory setDrmHttpDataSourceFactory(HttpDataSource.Factory drmHttpDataSourceFactory) {
        this.drmHttpDataSourceFactory = drmHttpDataSourceFactory;
        return this;
    }

    @Override
    public MediaSourceFactory setDrmSessionManager(DrmSessionManager drmSessionManager) {
        this.drmSessionManager = drmSessionManager;
        return this;
    }

    @Override
    public MediaSourceFactory setDrmUserAgent(String userAgent) {
        this.drmUserAgent = userAgent;
        return this;
    }

    public SolviniaMediaSourceFactory setMediaLoadCallback(MediaLoaderCallback newMediaLoadCallback) {
        this.mediaLoaderCallback = newMediaLoadCallback;
        return this;
    }

    public SolviniaMediaSourceFactory setUriPredictor(SmartUriPredictor predictor) {
        this.uriPredictor = predictor;
        return this;
    }

    @Override
    public SolviniaMediaSourceFactory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
        this.drmSessionManagerProvider = drmSessionManagerProvider;
        return this;
    }

    @Override
    public SolviniaMediaSourceFactory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        return this;
    }


    /**
     * Inner rather than static, so it reads the factory's current mediaLoaderCallback when each
     * event arrives. Its retry calls also go through the same factory with that factory's current
     * settings.
     */
    public class MediaSourceEventListenerForUnCertainSource implements MediaSourceEventListener {
        public final MediaItem mediaItem;
        public final int mediaType;
        public final int retryType;

        public MediaSourceEventListenerForUnCertainSource(MediaItem newMediaItem, int newMediaType, int newRetryType) {
            this.mediaItem = newMediaItem;
            this.mediaType = newMediaType;
            this.retryType = newRetryType;
        }

        @Override
        public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            logger.i("onLoadStarted");

            if (mediaLoaderCallback != null) {
                // Loads of other URIs, such as playlists or segments that the main URI leads to,
                // are ignored. The type is reported only for loads of the item's own URI as given
                // by Utils.getUri.
                if (loadEventInfo.uri.equals(Utils.getUri(mediaItem))) {
                    mediaLoaderCallback.onSelectedMediaType(mediaType, Utils.getUri(mediaItem));
                }
            }
        }

        @Override
        public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            // A ParserException means the data could not be read as the chosen type, so it is
            // handled as a wrong type guess rather than a network fault.
            if (error instanceof ParserException) {
                logger.w("Loader Error:: UnrecognizedInputFormatException");
                error.printStackTrace();

                // Retry once with the alternative media type
                if (retryType != -1 && retryType != mediaType && mediaLoaderCallback != null) {
                    // The replacement source is only handed to the callback; nothing here prepares
                    // it or swaps it into playback.
                    mediaLoaderCallback.onUnrecognizedInputFormat(MediaSourceResult.onlyMediaSourceResult(buildMediaSource(mediaItem, mediaType, retryType)));
                } else {
                    // Reached when the source armed no retry, because it is itself a fallback or
                    // was built with offsetMs other than -1, or when no callback is set. The
                    // original parser error is then reported as a network exception.
                    logger.w("Can't resolve UnrecognizedInputFormatException");

                    if (mediaLoaderCallback != null) {
                        mediaLoaderCallback.onNetworkException(Utils.getUri(mediaItem), error);
                    }
                }
            } else {
                // Other errors count as fatal only when the load was canceled. In that case the
                // callback gets a new UnexpectedLoaderException instead of the original error;
                // otherwise the error is only logged and nothing is reported.
                if (wasCanceled) {
                    if (mediaLoaderCallback != null) {
                        mediaLoaderCallback.onNetworkException(
                                Utils.getUri(mediaItem),
                                new Loader.UnexpectedLoaderException(new Throwable("Can't recovery"))
                        );
                    }
                } else {
                    logger.w("Loader Error, but recovery :: %s", error.getMessage());
                }
            }
        }

        /**
         * Cancellations and completions just delegate to the interface defaults and are not
         * forwarded to the callback.
         */
        @Override
        public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            MediaSourceEventListener.super.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
        }

        @Override
        public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            MediaSourceEventListener.super.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
        }
    }
}
