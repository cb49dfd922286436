/*
 * Checks, on a real EditText under Robolectric, that the filters from HexInputFilters keep only
 * hex digits, uppercase them, drop the colons and stop at twelve digits.
 */
package app.login

import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HexInputFiltersTest {

    /**
     * Each call builds a fresh field, so one check's text never carries into the next.
     */
    private fun macField() = EditText(RuntimeEnvironment.getApplication()).apply {
        filters = HexInputFilters().filters
    }

    @Test
    fun macEntryKeepsHexDigitsUppercasedWithoutSeparators() {
        val field = macField()
        field.setText("0a:1b:2c:3d:4e:5f")
        assertEquals("0A1B2C3D4E5F", field.text.toString())
        // Only the given part of a replacement is entered: "0c" of "ab0c".
        val partial = macField()
        partial.text.replace(0, 0, "ab0c", 2, 4)
        assertEquals("0C", partial.text.toString())
    }

    @Test
    fun macEntryStopsAtSixBytes() {
        val field = macField()
        field.setText("00:1a:79:aa:bb:cc:dd")
        // Seven bytes go in, and the seventh, "dd", is dropped, leaving twelve digits, which is
        // six bytes.
        assertEquals("001A79AABBCC", field.text.toString())
    }
}
