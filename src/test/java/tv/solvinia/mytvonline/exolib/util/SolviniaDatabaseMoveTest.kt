/*
 * Checks that SolviniaDatabase.mv onto an existing path replaces it. After a, holding 1, is moved
 * onto b, holding 2, b reads 1 and a reads null.
 */
package tv.solvinia.mytvonline.exolib.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SolviniaDatabaseMoveTest {

    @Test
    fun moveOntoAnExistingPathReplacesIt() {
        val dir = SolviniaDatabase(RuntimeEnvironment.getApplication()).open()
        dir.write("/HostPbCache/a", 1L)
        dir.write("/HostPbCache/b", 2L)

        // mv reports success with true, even though the destination was already taken.
        assertTrue(dir.mv("/HostPbCache/a", "/HostPbCache/b"))
        assertEquals(1L, dir.read1("/HostPbCache/b", SolviniaDatabase.ReadType.LONG))
        assertNull(dir.read1("/HostPbCache/a", SolviniaDatabase.ReadType.LONG))
    }
}
