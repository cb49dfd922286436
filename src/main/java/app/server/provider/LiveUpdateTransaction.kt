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
     * All three branches run the same move of staged rows, and t only picks the log text. Any t other
     * than 0 or 1 takes the playlist branch.
     */
    override fun run() {
        when (t) {
            0 -> {
                // live (stkConnect4Register)
                // Log
                MClog.r("ServerProvider", "stkConnect4Register transaction live update start")
                // Moves the groups and channels staged for the server into the live tables.
                database.initServerData(s)

                // Log
                MClog.r("ServerProvider", "stkConnect4Register transaction live update end")
            }
            1 -> {
                // live (xtcConnect4Register)
                // Log
                MClog.r("ServerProvider", "xtcConnect4Register transaction update live start")
                database.initServerData(s)

                // Log
                MClog.r("ServerProvider", "xtcConnect4Register transaction update live end")
            }
            else -> {
                // live (register4ConnectPlaylist)
                // Log
                MClog.r("ServerProvider", "register4ConnectPlaylist transaction update live start")

                database.initServerData(s)

                // Log
                MClog.r("ServerProvider", "register4ConnectPlaylist transaction update live end")
            }
        }
    }
}
