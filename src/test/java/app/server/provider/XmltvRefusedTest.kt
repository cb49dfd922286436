/*
 * Calls EpgUtils.loadAllEpgFromXml directly against the local portal's xmltv.php with a wrong
 * password, and checks that the result's error is a CodeMessageError carrying 401. runBlocking
 * runs the suspending load on the test thread.
 */
package app.server.provider

import app.net.error.CodeMessageError
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.mol3.XtreamAccount

/** An Xtream account whose password the portal no longer takes: its xmltv.php download fails with the HTTP code. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class XmltvRefusedTest {

    @Test
    fun refusedXmltvIsAnErrorWithItsCode() {
        val portal = XtreamAccount.startPortal()
        try {
            FirstRun.done(RuntimeEnvironment.getApplication())
            val result = runBlocking {
                EpgUtils.loadAllEpgFromXml(7, ServerType.XTC, portal.baseUrl + "/xmltv.php?username=alice&password=wrong")
            }
            // The cast fails the test if the error is missing or of another type.
            assertEquals(401, (result.error as CodeMessageError).code)
        } finally {
            portal.stop()
        }
    }
}
