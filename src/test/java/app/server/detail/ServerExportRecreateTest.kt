/*
 * Shows a ServerExportDialog for an added server on a bare FragmentActivity, then recreates the
 * activity. It checks that the fragment manager restores a dialog under the same tag, holding the
 * same server object and showing a QR drawable. No detail screen is involved, so only the dialog's
 * own state is tested across recreation.
 */
package app.server.detail

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.real3.R

/**
 * A source's export dialog, shown when the system recreates its activity (a configuration change): the dialog comes
 * back with the same source's QR code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class ServerExportRecreateTest {

    @Test
    fun exportDialogComesBackWithItsQrCode() {
        val portal = XtreamAccount.startPortal()
        try {
            val server = XtreamAccount.add(portal)
            val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
            ServerExportDialog(server).show(controller.get().supportFragmentManager, "ExportDialog")
            idle()

            controller.recreate()
            idle()
            val dialog = controller.get().supportFragmentManager.findFragmentByTag("ExportDialog") as ServerExportDialog
            // assertSame checks identity, not equality: the restored dialog must hold the very
            // server instance it was given before recreation.
            assertSame(server, dialog.server)
            assertNotNull(dialog.requireView().findViewById<ImageView>(R.id.export_qr_image).drawable)
        } finally {
            portal.stop()
        }
    }
}
