package tv.solvinia.mytvonline.exolib.metadata

import org.junit.Assert.assertEquals
import org.junit.Test

/** A playlist entry given by an https url keeps that url, as an http one does, and the last url is not joined to the end tag. */
class M3UParserTest {

    @Test
    fun httpsEntryKeepsItsUrl() {
        val playlist = M3UParser("/rec/").parseFile(
            "#EXTM3U\n#EXTINF:5.000000,\nhttps://host.example/0.ts\n#EXTINF:5.000000,\n1.ts\n#EXT-X-ENDLIST\n".byteInputStream())
        assertEquals(listOf("https://host.example/0.ts", "/rec/1.ts"), playlist.playlistItems.map { it.itemUrl })
    }

    @Test
    fun lastUrlLeavesOutTheEndTag() {
        val playlist = M3UParser().parseFile("#EXTM3U\n#EXTINF:5.000000,\nhttp://host.example/0.ts\n#EXT-X-ENDLIST\n".byteInputStream())
        assertEquals("http://host.example/0.ts", playlist.playlistItems.single().itemUrl)
    }
}
