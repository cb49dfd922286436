package api

/**
 * A URL (in the tag) or the error that stopped its lookup.
 */
typealias UrlResult = app.net.error.TaggedResult
