package tv.solvinia.molprovider.module.server.config

/**
 * The stage a server connection has reached; progress and failures are reported per step.
 */
enum class ConnectStep {
    NONE,
    CHECK_DEFAULT_PARAM,
    GET_PROFILE,
    PLAYLIST_DOWNLOAD_START,
    PLAYLIST_DOWNLOADING,
    PLAYLIST_PARSE_START,
    PLAYLIST_PARSING,
    PLAYLIST_PARSE_END,
    LIVE_TV_GROUP,
    LIVE_TV_CHANNELS,
    LIVE_RADIO_CHANNELS,
    VOD_GROUP,
    VOD_CONTENT,
    SERIES_GROUP,
    SERIES_GENRE_BY_CATEGORY_ALIAS,
    SERIES_CONTENTS,
    COMPLETE,
}
