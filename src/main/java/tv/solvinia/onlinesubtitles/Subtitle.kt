/*
 * Holds one subtitle search result with defaults for each field.
 */
package tv.solvinia.onlinesubtitles

data class Subtitle(val id: Int = -1, val fillName: String = "", val rating: String = "", val language: String = "")
