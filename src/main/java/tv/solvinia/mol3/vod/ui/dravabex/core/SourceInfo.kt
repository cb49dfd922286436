/*
 * Serializable holder of login and search details. Every field has a default, so callers can pass
 * any subset by name, and seasonNumber and episodeNumber also accept null.
 */
package tv.solvinia.mol3.vod.ui.dravabex.core

import java.io.Serializable

data class SourceInfo(
    val id: String = "",
    val password: String = "",
    val loginReason: Int = -1,
    val downloadDirPath: String = "",
    val tmdbId: Int = -1,
    val initialQuery: String = "",
    val seasonNumber: Int? = -1,
    val episodeNumber: Int? = -1,
    val title: String = "",
) : Serializable
