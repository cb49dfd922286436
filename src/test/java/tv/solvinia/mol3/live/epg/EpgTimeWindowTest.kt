package tv.solvinia.mol3.live.epg

import app.live2.ChannelType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import tv.solvinia.mol3.live.channel.Channel

/** Which programmes a guide window of the time line shows, and which one is on air. */
class EpgTimeWindowTest {

    private val uid = Channel.Uid(1, 1, 101L, ChannelType.TV)
    private val min = 60_000L
    private fun epg(name: String, start: Long, end: Long, offset: Long = 0L) = Epg(uid, name, name, start, end, offset, "", false)

    @Test
    fun windowKeepsProgrammesOverlappingIt() {
        val windowStart = 600 * min
        val windowEnd = windowStart + 150 * min
        val list = mutableListOf(
            epg("ended at start", windowStart - 30 * min, windowStart),
            epg("running at start", windowStart - 10 * min, windowStart + 20 * min),
            epg("inside", windowStart + 20 * min, windowStart + 80 * min),
            epg("starts at end", windowEnd, windowEnd + 30 * min),
            // A programme's offset moves it: this one shows 40 minutes later, inside the window.
            epg("shifted in", windowStart - 30 * min, windowStart, 40 * min),
        )
        assertEquals(listOf("running at start", "inside", "shifted in"),
            Epg.CREATOR.filterEpgs(list, windowStart, windowEnd, false).map { it.name })
        // Counting only programmes that begin in the window drops the one already running.
        assertEquals(listOf("inside", "shifted in"),
            Epg.CREATOR.filterEpgs(list, windowStart, windowEnd, true).map { it.name })
    }

    @Test
    fun onAirFromStartMinuteUntilEndMinute() {
        val show = epg("show", 600 * min, 630 * min)
        assertTrue(show.isOnAir(600 * min))
        assertTrue(show.isOnAir(630 * min - 1))
        assertFalse(show.isOnAir(630 * min))
        assertFalse(show.isOnAir(600 * min - 1))
        assertTrue(epg("late", 600 * min, 630 * min, 5 * min).isOnAir(632 * min))
    }
}
