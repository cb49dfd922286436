/*
 * Short EPG entry record in which every field, including both timestamps, is held as an unparsed
 * string.
 */
package tv.solvinia.molprovider.module.model.xtc

data class XEpgShort(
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
) {
    /**
     * Replaces the data-class default text and lists all ten fields in declaration order.
     */
    override fun toString(): String =
        "[XEpgShort - id:$id, epg_id:$epg_id, title:$title, lang:$lang, start:$start, end:$end, description:$description, channel_id:$channel_id, start_timestamp:$start_timestamp, stop_timestamp:$stop_timestamp"
}
