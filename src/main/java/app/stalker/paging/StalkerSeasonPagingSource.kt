package app.stalker.paging

/**
 * Pages of the seasons of a stalker series.
 */
internal typealias StalkerSeasonPagingSource = StalkerMultiSeasonPagingSource
