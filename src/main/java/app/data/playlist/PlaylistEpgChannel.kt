/*
 * Holds the EPG details of one playlist channel as a value type; its toString joins every field
 * with a label into one line.
 */
package app.data.playlist

data class PlaylistEpgChannel(
    val serverId: Int,
    val displayName: String,
    val epgChannelId: String,
    val iconSrc: String
) {
    override fun toString(): String =
        "PlaylistEpgChannelEntity[" + "serverId:" + serverId + ", " + "displayName:" + displayName + ", " +
                "epgChannelId:" + epgChannelId + ", " + "iconSrc:" + iconSrc
}
