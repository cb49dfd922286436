/*
 * Immutable VOD group row whose equality and copy come from all seven fields.
 */
package app.vod2

data class VodGroupEntity(
    val number: Int,
    val key: String,
    val serverId: Int,
    val vodType: Int,
    val groupId: String,
    val groupName: String,
    val isAdult: Int
)
