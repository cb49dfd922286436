package app.net.error

/**
 * Stalker VOD items of one request: total, items per page and the items, or the error.
 */
typealias VodContentsResult = VodContentPageResult
