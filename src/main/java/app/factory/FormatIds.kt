package app.factory

/** First part of the format id of a subtitle loaded beside the stream, e.g. "sideload/online-subtitle". */
const val FORMAT_ID_SIDE_LOAD = "sideload"
