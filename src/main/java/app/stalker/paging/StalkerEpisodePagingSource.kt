package app.stalker.paging

/**
 * Pages of the episodes of a stalker series season.
 */
typealias StalkerEpisodePagingSource = StalkerMultiEpisodePagingSource
