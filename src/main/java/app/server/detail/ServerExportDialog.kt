/*
 * Shows a blurred dialog that guides the user through exporting one server's portal data, with six
 * numbered guide rows and a QR code. The server is found from an id kept in the fragment
 * arguments, which only the secondary constructor writes. onCreateView inflates the layout, wires
 * the title button and fills the guide rows. It then sets the image produced by
 * buildServerEntityQrCode, which serializes the server to JSON, Base64-encodes it and renders that
 * Base64 text as the code.
 */
package app.server.detail

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import app.dialog3.BaseBlurDialogFragment
import app.live.group.Server
import app.live3.LiveManager
import app.ui.click2.ClickDispatcher
import app.util.AppHelpers
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import mobile.MobileMgr
import qrcode.QrCodeEncoder
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.detail.ExportDialogGuideLayout
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

class ServerExportDialog() : BaseBlurDialogFragment() {
    // Kept as its id in the arguments, so a dialog the system recreates finds the same server.
    val server: Server
        get() = LiveManager.instance.channelMgr.ottServers.getServer(requireArguments().getInt("server_id"))

    /**
     * Only the id is stored. If the no-arg constructor is used without arguments, requireArguments
     * throws when server is read.
     */
    constructor(server: Server) : this() {
        arguments = bundleOf("server_id" to server.id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A DialogFragment's style has to be set before its dialog is created, which is why this
        // is done in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_export, container, false)
        view.findViewById<CommonTitleView>(R.id.title_container_dialog_export).apply {
            setOnButtonClickListener(
                ClickDispatcher(this@ServerExportDialog, 23)
            )
            setTitle(getString(R.string.export_portal_data))
        }

        view.findViewById<ExportDialogGuideLayout>(R.id.guide_first).apply {
            setNumText(1)
            setGuideText(this@ServerExportDialog.resources.getText(R.string.first_export_guide))
        }

        view.findViewById<ExportDialogGuideLayout>(R.id.guide_second).apply {
            setNumText(2)
            setGuideText(this@ServerExportDialog.resources.getText(R.string.second_export_guide))
        }

        view.findViewById<ExportDialogGuideLayout>(R.id.guide_third).apply {
            setNumText(3)
            setGuideText(this@ServerExportDialog.resources.getText(R.string.third_export_guide))
        }

        view.findViewById<ExportDialogGuideLayout>(R.id.guide_fourth).apply {
            // Row 4 shows the device-import text, and rows 5 and 6 take the strings named fourth
            // and fifth.
            setNumText(4)
            setGuideText(this@ServerExportDialog.resources.getText(R.string.select_the_import_data_from_device))
        }

        view.findViewById<ExportDialogGuideLayout>(R.id.guide_fifth).apply {
            setNumText(5)
            setGuideText(this@ServerExportDialog.resources.getText(R.string.fourth_export_guide))
        }

        view.findViewById<ExportDialogGuideLayout>(R.id.guide_sixth).apply {
            setNumText(6)
            setGuideText(this@ServerExportDialog.resources.getText(R.string.fifth_export_guide))
        }

        view.findViewById<ImageView>(R.id.export_qr_image).run {
            // Reading server here looks the server up again by the stored id.
            setImageDrawable(buildServerEntityQrCode(this@ServerExportDialog.resources, server))
            // Clips the QR drawing to the outline of the ImageView.
            setClipToOutline(true)
        }

        return view
    }

    private fun buildServerEntityQrCode(resources: Resources, server: Server): BitmapDrawable? {
        val entity = MobileMgr.toServerEntity(server)

        AppHelpers.logDebug("MobileMgr", "buildServerEntityQrCode original server: $entity")

        return try {
            val gson = Gson()
            // The entity is wrapped as {"app_name":"mol3", "server":{...}}, so a reader gets the
            // app name alongside the server fields.
            val jsonText = "{\"app_name\":\"mol3\", \"server\":" + gson.toJson(entity) + "}"

            AppHelpers.logDebug("MobileMgr", "buildServerEntityQrCode jsonText: $jsonText")

            // The QR code carries this Base64 text, not the raw JSON. Base64.DEFAULT also inserts
            // line breaks into long output.
            val encodeData = Base64.encodeToString(jsonText.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            AppHelpers.logDebug("MobileMgr", "buildServerEntityQrCode encodeData: $encodeData")
            // The text is decoded back and parsed for the debug log. If that parse throws, the
            // catch returns null and no QR image is shown.
            val decodeData = String(
                Base64.decode(encodeData, Base64.DEFAULT),
                Charsets.UTF_8
            )
            AppHelpers.logDebug("MobileMgr", "buildServerEntityQrCode decodeData: $decodeData")

            val recoveredServer = gson.fromJson(decodeData, ServerEntity::class.java)
            AppHelpers.logDebug("MobileMgr", "buildServerEntityQrCode recovery server: $recoveredServer")

            // The code is rendered at 300 by 300 pixels.
            BitmapDrawable(resources, QrCodeEncoder.encode(encodeData, BarcodeFormat.QR_CODE, 300, 300))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        const val NO_FLAGS = 0x0
    }
}
