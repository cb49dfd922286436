/*
 * Two kinds of search, by numeric TmdbId or by free text, each fixing its title string resource.
 * Being sealed, a when over it must cover both.
 */
package tv.solvinia.mol3.vod.ui.dravabex.model

import tv.solvinia.mol3.real3.R

sealed class SearchType(
    val titleRes: Int
) {
    data class TmdbId(val id: Int): SearchType(
        R.string.automatic_search
    )

    data class Text(val query: String): SearchType(
        R.string.text_search
    )
}
