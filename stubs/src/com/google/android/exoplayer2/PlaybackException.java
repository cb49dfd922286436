// Stand-in for PlaybackException of the ExoPlayer (about 2.15) the player code targets; the 2.14.2 build has none: the error codes and members the app uses, and of()/errorCodeOf() that carry a 2.14.2 ExoPlaybackException over to it; createForSource(IOException, int).
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public class PlaybackException extends Exception {

    public static final int ERROR_CODE_UNSPECIFIED = 1000;
    public static final int ERROR_CODE_REMOTE_ERROR = 1001;
    public static final int ERROR_CODE_BEHIND_LIVE_WINDOW = 1002;
    public static final int ERROR_CODE_TIMEOUT = 1003;
    public static final int ERROR_CODE_FAILED_RUNTIME_CHECK = 1004;
    public static final int ERROR_CODE_IO_UNSPECIFIED = 2000;
    public static final int ERROR_CODE_IO_NETWORK_CONNECTION_FAILED = 2001;
    public static final int ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE = 2003;
    public static final int ERROR_CODE_IO_BAD_HTTP_STATUS = 2004;
    public static final int ERROR_CODE_PARSING_CONTAINER_MALFORMED = 3001;
    public static final int ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED = 3003;
    public static final int ERROR_CODE_DECODING_FAILED = 4003;
    public static final int ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES = 4004;
    public static final int ERROR_CODE_AUDIO_TRACK_INIT_FAILED = 5001;
    public static final int ERROR_CODE_AUDIO_TRACK_WRITE_FAILED = 5002;

    /** Error codes given to createForSource, by error. */
    private static final Map<ExoPlaybackException, Integer> sourceErrorCodes =
        Collections.synchronizedMap(new WeakHashMap<>());

    public final int errorCode;

    public PlaybackException(@Nullable String message, @Nullable Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * The error as the app's listeners take it: same message, the same cause (the source, renderer
     * or unexpected exception) and the error code of errorCodeOf.
     */
    public static PlaybackException of(ExoPlaybackException error) {
        return new PlaybackException(error.getMessage(), error.getCause(), errorCodeOf(error));
    }

    /**
     * ExoPlaybackException.createForSource(IOException, int): a 2.14.2 source error that keeps the
     * given error code for errorCodeOf and of.
     */
    public static ExoPlaybackException createForSource(IOException cause, int errorCode) {
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        sourceErrorCodes.put(error, errorCode);
        return error;
    }

    /**
     * The error code of a 2.14.2 error: the one given to createForSource, else from its type and
     * cause.
     */
    public static int errorCodeOf(ExoPlaybackException error) {
        Integer givenCode = sourceErrorCodes.get(error);
        if (givenCode != null) {
            return givenCode;
        }
        Throwable cause = error.getCause();
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                if (cause instanceof BehindLiveWindowException) {
                    return ERROR_CODE_BEHIND_LIVE_WINDOW;
                } else if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                    return ERROR_CODE_IO_BAD_HTTP_STATUS;
                } else if (cause instanceof HttpDataSource.InvalidContentTypeException) {
                    return ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE;
                } else if (cause instanceof HttpDataSource.HttpDataSourceException) {
                    return ERROR_CODE_IO_NETWORK_CONNECTION_FAILED;
                } else if (cause instanceof ParserException) {
                    return ERROR_CODE_PARSING_CONTAINER_MALFORMED;
                }
                return ERROR_CODE_IO_UNSPECIFIED;
            case ExoPlaybackException.TYPE_RENDERER:
                if (cause instanceof AudioSink.InitializationException) {
                    return ERROR_CODE_AUDIO_TRACK_INIT_FAILED;
                } else if (cause instanceof AudioSink.WriteException) {
                    return ERROR_CODE_AUDIO_TRACK_WRITE_FAILED;
                } else if (error.rendererFormatSupport == C.FORMAT_EXCEEDS_CAPABILITIES) {
                    return ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES;
                }
                return ERROR_CODE_DECODING_FAILED;
            case ExoPlaybackException.TYPE_REMOTE:
                return ERROR_CODE_REMOTE_ERROR;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                return ERROR_CODE_FAILED_RUNTIME_CHECK;
            default:
                return ERROR_CODE_UNSPECIFIED;
        }
    }
}
