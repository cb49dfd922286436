package app.tuner

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A transponder that several NITs name is queued for the scan once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AutoScannerNitTest {

    @Test
    fun nitTransponderQueuedOnce() {
        val scanner = AutoScanner()
        scanner.country = Country.UK
        // UK channel 30, as the NITs of two scanned transponders name it.
        repeat(2) { scanner.tunerListener.onNitChannelAdded(0, 546_000_000L, 8_000_000) }
        assertEquals(1, scanner.channels.size)
        assertEquals(1, scanner.addedCount)
    }
}
