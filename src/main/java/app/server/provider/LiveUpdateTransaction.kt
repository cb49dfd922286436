package app.server.provider

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.LiveDatabase
import tv.solvinia.molprovider.util.MClog

class LiveUpdateTransaction(
    private val database: LiveDatabase,
    private val s: ServerEntity,
    private val t: Int
) : Runnable {

    /**
     * All three branches run the same DAO sequence, and t only picks the log text. Any t other
     * than 0 or 1 takes the playlist branch.
     */
    override fun run() {
        when (t) {
            0 -> {
                // live (stkConnect4Register)
                // Log
                MClog.r("ServerProvider", "stkConnect4Register transaction live update start")
                // The order is server, category, channel, placeholder. Category and placeholder
                // call prepareUpdate right before applyUpdate, while server and channel call only
                // applyUpdate.
                database.liveServerDao().applyUpdate(s.id)

                database.liveCategoryDao().prepareUpdate(s.id)
                database.liveCategoryDao().applyUpdate(s.id)

                database.liveChannelDao().applyUpdate(s.id)

                database.liveChannelPlaceholderDao().prepareUpdate(s.id)
                database.liveChannelPlaceholderDao().applyUpdate(s.id)

                // Log
                MClog.r("ServerProvider", "stkConnect4Register transaction live update end")
            }
            1 -> {
                // live (xtcConnect4Register)
                // Log
                MClog.r("ServerProvider", "xtcConnect4Register transaction update live start")
                database.liveServerDao().applyUpdate(s.id)

                database.liveCategoryDao().prepareUpdate(s.id)
                database.liveCategoryDao().applyUpdate(s.id)

                database.liveChannelDao().applyUpdate(s.id)

                database.liveChannelPlaceholderDao().prepareUpdate(s.id)
                database.liveChannelPlaceholderDao().applyUpdate(s.id)

                // Log
                MClog.r("ServerProvider", "xtcConnect4Register transaction update live end")
            }
            else -> {
                // live (register4ConnectPlaylist)
                // Log
                MClog.r("ServerProvider", "register4ConnectPlaylist transaction update live start")

                database.liveServerDao().applyUpdate(s.id)

                database.liveCategoryDao().prepareUpdate(s.id)
                database.liveCategoryDao().applyUpdate(s.id)

                database.liveChannelDao().applyUpdate(s.id)

                database.liveChannelPlaceholderDao().prepareUpdate(s.id)
                database.liveChannelPlaceholderDao().applyUpdate(s.id)

                // Log
                MClog.r("ServerProvider", "register4ConnectPlaylist transaction update live end")
            }
        }
    }
}
