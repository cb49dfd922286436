/*
 * Renews the stream URL once an hour inside the fragment's coroutine, waiting the first hour
 * before the first request. Each pass looks up the server by serverId and asks the server store
 * for a new URL with the player's group and stream ids. A missing server logs and shows buffering;
 * the loop goes on either way until cancelled.
 */
package app.zenlanex

import kotlinx.coroutines.delay
import app.screen.Logger2
import app.server2.StkServer
import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun ZenlaNexBaseFragment.runTokenUpdateLoop() {
    delay(3600000L)

    while (true) {
        Logger2.logInfo(
            "ZenlaNexStkHlsFragment",
            "requestNextZenlaNexUrl"
        )

        val serverPlaylist = MolProvider.getServerPlaylistStore().getServer(serverId)
        if (serverPlaylist != null) {
            MolProvider.getServerStore().zenlaNexUrl(
                serverPlaylist as StkServer,
                playerSettings.groupId,
                playerSettings.streamId,
                false
            )
        } else {
            Logger2.logInfo(
                "ZenlaNexStkHlsFragment",
                "requestNextZenlaNexUrl serverError"
            )
            showBuffering()
        }

        delay(3600000L)
    }
}
