/*
 * Pins ProviderUriMatcher's codes for provider content URIs. Each table path and its numeric-id
 * form map to fixed integer codes. An unknown path, or an item path whose last segment is not a
 * number, gives UriMatcher.NO_MATCH.
 */
package app.backup

import android.content.UriMatcher
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProviderUriMatcherTest {

    private val matcher = ProviderUriMatcher()

    /**
     * Every case uses the same content authority, so only the path varies.
     */
    private fun code(path: String) = matcher.match(Uri.parse("content://tv.solvinia.mytvonline.provider/$path"))

    @Test
    fun collectionAndItemPathsMapToTheirCodes() {
        assertEquals(1, code("server"))
        assertEquals(2, code("server/7"))
        assertEquals(14, code("channel_opt_lock"))
        assertEquals(13, code("channel_opt_hidden/3"))
        assertEquals(109, code("opt_pin_group/42"))
        // Live and VOD history each keep their own codes.
        assertEquals(30, code("live_history"))
        assertEquals(31, code("live_history/5"))
        assertEquals(102, code("history"))
        assertEquals(103, code("history/5"))
    }

    @Test
    fun unknownPathsAndNonNumericItemsDoNotMatch() {
        assertEquals(UriMatcher.NO_MATCH, code("recordings"))
        assertEquals(UriMatcher.NO_MATCH, code("server/abc"))
    }
}
