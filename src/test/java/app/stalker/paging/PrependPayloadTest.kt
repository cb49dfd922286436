package app.stalker.paging

import org.junit.Assert.assertEquals
import org.junit.Test

/** The placeholders around a page whose keys count down from the last page, as a season or episode list in descending order loads. */
class PrependPayloadTest {

    private fun page(key: Int, total: Int) =
        BasePagingSource.PrependPayload(key, List(20) { it }, total, 20)

    @Test
    fun placeholdersCountFullFirstPage() {
        // 40 items, 20 a page: the start page (2) holds 20 and 20 follow; the end page (1) has 20 before.
        assertEquals(0, page(2, 40).itemsBefore())
        assertEquals(20, page(2, 40).itemsAfter())
        assertEquals(20, page(1, 40).itemsBefore())
        assertEquals(0, page(1, 40).itemsAfter())
        // 45 items: the start page (3) holds the 5 left over.
        assertEquals(5, page(2, 45).itemsBefore())
        assertEquals(20, page(2, 45).itemsAfter())
    }
}
