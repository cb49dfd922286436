package app.server.provider

import epg3.EpgEntity
import org.junit.Assert.assertEquals
import org.junit.Test

/** XMLTV programme times with their zone offsets, and the clean-up of a channel's programme list. */
class XmltvTimeTest {

    @Test
    fun xmltvTimeHonoursItsZoneOffset() {
        val utcNoon = 1704110400000L // 2024-01-01 12:00 UTC
        assertEquals(utcNoon, EpgUtils.parseXmltvTime("20240101120000 +0000"))
        assertEquals(utcNoon - 3_600_000L, EpgUtils.parseXmltvTime("20240101120000 +0100"))
        assertEquals(utcNoon + 5 * 3_600_000L + 1_800_000L, EpgUtils.parseXmltvTime("20240101120000 -0530"))
        // Without a zone the time is UTC; what does not parse is 0.
        assertEquals(utcNoon, EpgUtils.parseXmltvTime("20240101120000"))
        assertEquals(0L, EpgUtils.parseXmltvTime("noon"))
    }

    @Test
    fun overlappingAndBackwardProgrammesAreDropped() {
        fun e(name: String, start: Long, end: Long) =
            EpgEntity("1_x_${start}_$end", 1, 101L, "", "x", name, "", start, end, 0, "", 3, 0L)
        val kept = EpgUtils.filterEpgEntities(listOf(
            e("second", 100, 200), e("first", 0, 100), e("overlaps first", 50, 150), e("backward", 300, 250), e("third", 200, 300)))
        assertEquals(listOf("first", "second", "third"), kept.map { it.epgName })
    }
}
