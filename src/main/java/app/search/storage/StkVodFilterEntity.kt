/*
 * Holds one filter's id, title and type for a server and VOD type.
 */
package app.search.storage

data class StkVodFilterEntity(
    val key: String,
    val serverId: Int,
    val vodType: Int,
    val filterId: String,
    val filterTitle: String,
    val filterType: Int,
)
