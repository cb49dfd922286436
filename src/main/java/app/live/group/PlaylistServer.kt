/*
 * Server backed by a playlist, which adds a VOD flag, a VOD URL and a list of EPG URLs; its groups
 * count only when VOD is enabled.
 */
package app.live.group

class PlaylistServer(
    config: Server.Config,
    val vodEnabled: Boolean,
    var vodUrl: String,
    var epgUrlList: ArrayList<String>,
) : Server(config) {

    override fun getServerType(): String = "PlServer"

    override fun hasGroups(): Boolean = vodEnabled

    override fun copyFrom(server: Server) {
        super.copyFrom(server)
        // The cast throws if server is another Server subtype; epgUrlList takes the other server's
        // list itself, so both servers then share that list.
        vodUrl = (server as PlaylistServer).vodUrl
        epgUrlList = server.epgUrlList
    }

    fun getEpgUrl(index: Int): String {
        // An index at or past the list size returns an empty string, but a negative index still
        // throws, since size >= 0 holds for index -1.
        return if (epgUrlList.size >= index + 1) {
            epgUrlList[index]
        } else {
            ""
        }
    }

    class PlaylistConfig(
        id: Int,
        name: String,
        url: String,
        offsetTimeMs: Long,
        position: Int,
        enabled: Boolean,
        installer: Boolean,
        epgUpdateIntervalMs: Long,
    ) : Server.Config(id, 5, name, url, offsetTimeMs, position, enabled, installer, epgUpdateIntervalMs)

}
