package app.stalker.streamsource

// The Stalker series sources under the names their flows and helpers use.

/** Series with several levels (seasons, episodes, files of an episode). */
typealias StalkerMultiSeriesStreamSource = VodStreamSource

/** Series whose episodes are one flat list in the item's series field. */
typealias StalkerFlatSeriesStreamSource = StalkerVodStreamSource

/** A series' season count and seasons, as a TV series detail fetches them. */
typealias DetailActions = tv.solvinia.stream.model.SeasonFetchResult

/** A series' season count and seasons, as a multi-level series detail fetches them. */
typealias CombinedFlow = tv.solvinia.stream.model.SeasonFetchResult
