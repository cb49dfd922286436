package parser

/**
 * The Xtream codes answer parsers, under the name the servers use for the group map.
 */
typealias GroupParser = app.vod.filter.XtcParser
