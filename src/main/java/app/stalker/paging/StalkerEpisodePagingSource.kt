package app.stalker.paging

/**
 * Pages of the episodes of a stalker series season.
 */
internal typealias StalkerEpisodePagingSource = StalkerMultiEpisodePagingSource
