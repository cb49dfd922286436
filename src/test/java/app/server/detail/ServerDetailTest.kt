/*
 * Walks one added source's detail screen through export, rename, disable and delete, checking each
 * effect on the screen, in the stored entity and in the live manager's server list. Export's QR
 * image is read back from the dialog's bitmap, decoded with ZXing, Base64-decoded and parsed as
 * JSON, so its fields can be matched against the portal and the account. The steps share one
 * detail fragment and run in order: the rename lands before the disable, and delete comes last
 * because it removes the entity that the earlier checks read. The helpers click a button's inner
 * container and confirm the newest live two-button dialog, draining the main looper after each.
 */
package app.server.detail

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.live3.LiveManager
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The server detail screen as the main menu reaches it (content manager > content sources, whose first row is the
 * add-source row, > a source): export to the mobile app as a QR code, rename, disable, then delete.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class ServerDetailTest {

    @Test
    fun exportDisableAndDeleteSource() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            val serverId = XtreamAccount.add(portal).id
            FirstRun.startAlarmService(app)

            // Main menu > content manager > content sources > Alice.
            val detail = XtreamAccount.openSourceDetail("Alice")
            val fm = detail.parentFragmentManager
            // The title shows the stored name before any edit.
            assertEquals("Alice", detail.requireView().findViewById<TextView>(R.id.text_view_server_name).text.toString())
            // The list's first row is the add-source row, and reads so.
            val addRow = detail.requireActivity().findViewById<ViewGroup>(R.id.grid_view_manage_server_category).getChildAt(0)
                .findViewById<TextView>(R.id.container_add_content_mgr_server_category)
            assertTrue(addRow.isShown)
            assertEquals(app.getString(R.string.add_content_source), addRow.text.toString())

            // Export: the QR code holds the source for the mobile app.
            click(detail.exportButton)
            idleUntil { fm.findFragmentByTag("ExportDialog")?.view != null }
            val qr = (fm.findFragmentByTag("ExportDialog")!!.requireView().findViewById<ImageView>(R.id.export_qr_image).drawable as BitmapDrawable).bitmap
            // getPixels fills a width × height array of ARGB ints, the form RGBLuminanceSource
            // takes; a 25 × 25 image gives 625 entries.
            val pixels = IntArray(qr.width * qr.height)
            qr.getPixels(pixels, 0, qr.width, 0, 0, qr.width, qr.height)
            // HybridBinarizer turns luminance into black and white before QRCodeReader decodes it;
            // the decoded text is Base64, not the JSON itself.
            val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text
            val json = JSONObject(String(Base64.decode(text, Base64.DEFAULT), Charsets.UTF_8))
            assertEquals("mol3", json.getString("app_name"))
            assertEquals(portal.baseUrl, json.getJSONObject("server").getString("url"))
            assertEquals("Alice", json.getJSONObject("server").getString("name"))
            assertEquals("alice", json.getJSONObject("server").getString("userId"))
            (fm.findFragmentByTag("ExportDialog") as androidx.fragment.app.DialogFragment).dismiss()
            shadowOf(Looper.getMainLooper()).idle()

            // Edit: renamed, stored under the new name.
            SourceDetail.rename(detail, "Alice TV")
            idleUntil { MolProvider.getServerManager().getServerEntity(serverId)?.name == "Alice TV" }
            // The store and the live list are both waited on, since each must show the new name.
            idleUntil { LiveManager.instance.channelMgr.ottServers.servers.single { it.id == serverId }.name == "Alice TV" }

            // Disable, confirmed: stored disabled.
            click(detail.enableButton)
            confirm(fm)
            idleUntil { MolProvider.getServerManager().getServerEntity(serverId)?.isEnable() == false }

            // Delete, confirmed: gone from the store and from the live list.
            click(detail.deleteButton)
            confirm(fm)
            idleUntil { MolProvider.getServerManager().getServerEntity(serverId) == null }
            idleUntil { LiveManager.instance.channelMgr.ottServers.servers.none { it.id == serverId } }
            // Looked up by the renamed name, the one the source had when it was deleted.
            assertNull(XtreamAccount.sourceItem(detail.requireActivity() as ContentManagerActivity, "Alice TV"))
        } finally {
            portal.stop()
        }
    }

    private fun click(button: tv.solvinia.mol3.register.CustomImageButton) {
        button.findViewById<View>(R.id.container_custom_image_button).performClick()
        // Draining the main looper lets the click's posted work, such as showing a dialog, run
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun confirm(fm: androidx.fragment.app.FragmentManager) {
        // Searched again on each call; the newest dialog that is added and not being removed is
        // the one to confirm.
        val dialog = { fm.fragments.filterIsInstance<app.dialog3.TwoButtonDialog>().lastOrNull { it.isAdded && !it.isRemoving } }
        idleUntil { dialog()?.firstButton != null }
        dialog()!!.firstButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
