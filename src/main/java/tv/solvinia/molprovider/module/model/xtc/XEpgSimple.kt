/*
 * Immutable data class whose equals, hashCode and copy cover all twelve properties; timestamps
 * stay strings.
 */
package tv.solvinia.molprovider.module.model.xtc

data class XEpgSimple(
    val id: String,
    val epg_id: String,
    val title: String,
    val lang: String,
    val start: String,
    val end: String,
    val description: String,
    val channel_id: String,
    val start_timestamp: String,
    val stop_timestamp: String,
    val now_playing: Int,
    val has_archive: Int,
)
