/*
 * Lets code in package tmdb refer to TMDbRetriever as TMDbRepository.
 */
package tmdb

typealias TMDbRepository = app.tmdb.retriever.TMDbRetriever
