// Stand-in for the vendor's additions to ExoPlayer: HlsMediaSource.Factory.disableAlternateMediaAudio(), as a helper on a 2.14.2 HlsMediaSource.Factory.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.util.Collections;

public final class HlsMediaSourceAdditions {

    private HlsMediaSourceAdditions() {
    }

    /**
     * Plays the audio muxed into the variants only: master playlists are read without their
     * alternate audio renditions (EXT-X-MEDIA TYPE=AUDIO).
     */
    public static HlsMediaSource.Factory disableAlternateMediaAudio(HlsMediaSource.Factory factory) {
        return factory.setPlaylistParserFactory(new NoAlternateAudioParserFactory());
    }

    private static final class NoAlternateAudioParserFactory implements HlsPlaylistParserFactory {
        private final HlsPlaylistParserFactory parserFactory = new DefaultHlsPlaylistParserFactory();

        @Override
        public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
            return withoutAlternateAudio(parserFactory.createPlaylistParser());
        }

        @Override
        public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(
                HlsMasterPlaylist masterPlaylist, HlsMediaPlaylist previousMediaPlaylist) {
            return withoutAlternateAudio(
                parserFactory.createPlaylistParser(masterPlaylist, previousMediaPlaylist));
        }

        private static ParsingLoadable.Parser<HlsPlaylist> withoutAlternateAudio(
                ParsingLoadable.Parser<HlsPlaylist> parser) {
            return (uri, inputStream) -> {
                HlsPlaylist playlist = parser.parse(uri, inputStream);
                if (!(playlist instanceof HlsMasterPlaylist)) {
                    return playlist;
                }
                HlsMasterPlaylist master = (HlsMasterPlaylist) playlist;
                if (master.audios.isEmpty()) {
                    return master;
                }
                return new HlsMasterPlaylist(
                    master.baseUri,
                    master.tags,
                    master.variants,
                    master.videos,
                    Collections.emptyList(),
                    master.subtitles,
                    master.closedCaptions,
                    master.muxedAudioFormat,
                    master.muxedCaptionFormats,
                    master.hasIndependentSegments,
                    master.variableDefinitions,
                    master.sessionKeyDrmInitData);
            };
        }
    }
}
