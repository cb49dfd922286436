/*
 * Serializable grouping of a query string, an Attribute and a SearchType; each field must
 * serialize.
 */
package tv.solvinia.mol3.vod.ui.dravabex.model

import java.io.Serializable

import tv.solvinia.mol3.dravaBex.language.Attribute

data class SearchPrepareSource(
    val query: String,
    val attribute: Attribute,
    val searchType: SearchType,
): Serializable
