/*
 * Same fields as VodGroupEntity, kept as a separate type for staged rows.
 */
package app.vod2

data class VodGroupUpdateEntity(
    val number: Int,
    val key: String,
    val serverId: Int,
    val vodType: Int,
    val groupId: String,
    val groupName: String,
    val isAdult: Int
)
