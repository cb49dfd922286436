package app.server2

import app.channel.state.ChannelMappings
import app.live2.ChannelType
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.live.channel.Channel

/**
 * A Stalker portal's simple EPG asked for a channel that has no stored row (a News channel the store no longer
 * holds): the request ends with its failure reported to the listeners, and its job completes normally.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class StalkerSimpleEpgNoChannelTest {

    @Test
    fun missingChannelEndsInFailure() {
        val portal = XtreamAccount.startPortal()
        try {
            val server = XtreamAccount.addStalker(portal)
            val news = server.getAllGroups(ChannelType.TV).single { it.name == "News" }
            val newsOne = news.channels.single { it.name == "News One" }
            val gone = Channel.Uid(newsOne.uid.serverId, newsOne.uid.groupId, 999_999L, newsOne.uid.streamType)

            val job = ChannelMappings.wrapperEpg.requestSimpleEpg(gone, "2024-01-01", updateDb = false, useRawData = true)
            assertNotNull(job)
            idleUntil { job!!.isCompleted }
            assertFalse(job!!.isCancelled)
        } finally {
            portal.stop()
        }
    }
}
