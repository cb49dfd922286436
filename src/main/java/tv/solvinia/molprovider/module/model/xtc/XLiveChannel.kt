/*
 * Immutable record with nullable text fields and non-null Int ids, flags and durations, plus a
 * hand-written text form.
 */
package tv.solvinia.molprovider.module.model.xtc

data class XLiveChannel(
    val num: Int,
    val name: String?,
    val stream_type: String?,
    val stream_id: Int,
    val stream_icon: String?,
    val epg_channel_id: String?,
    val added: String?,
    val category_id: String?,
    val custom_sid: String?,
    val tv_archive: Int,
    val direct_source: String?,
    val tv_archive_duration: Int,
) {
    /**
     * Replaces the generated toString, leaving out added, custom_sid, direct_source and
     * tv_archive_duration; null fields print as the word null.
     */
    override fun toString(): String {
        return "[XLiveChannel - num:" + num +
                ", name:" + name +
                ", stream_type:" + stream_type +
                ", stream_id:" + stream_id +
                ",, stream_icon:" + stream_icon +
                ", epg_channel_id:" + epg_channel_id +
                ", category_id:" + category_id +
                ", tv_archive:" + tv_archive +
                "]"
    }
}
