/*
 * Serializable search parameters; attribute defaults to Attribute.Empty, and season and episode
 * numbers may be null.
 */
package tv.solvinia.mol3.vod.ui.dravabex.model

import java.io.Serializable

import tv.solvinia.mol3.dravaBex.language.Attribute

data class SearchResultSource(
    val searchType: SearchType,
    val attribute: Attribute = Attribute.Empty,
    val seasonNumber: Int?,
    val episodeNumber: Int?,
) : Serializable
