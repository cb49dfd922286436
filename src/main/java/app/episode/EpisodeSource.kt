/*
 * Lets this package refer to fetch.FetchResult under the name EpisodeSource.
 */
package app.episode

typealias EpisodeSource = fetch.FetchResult
