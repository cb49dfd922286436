/*
 * Another name for fetch.FetchResult: a season's episode count and its paged episodes.
 */
package episode

typealias EpisodeCollection = fetch.FetchResult
