/*
 * Builds a vertical column of single-line text fields in code, one per device value and each read
 * from a paired call on portalData, with a Save button last.
 */
package app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import app.live2.ChannelListSource
import tv.solvinia.mol3.real3.R

/**
 * The advanced options of a portal form: the MAC, serial number, the two device ids and the two
 * user agents the portal is reached with. The fields start from [portalData]; Save writes them
 * back into it, tells [saveCallback] and closes.
 */
class AdvancedOptionsDialog(
    private val portalData: ChannelListSource,
    private val serverRepository: ChannelListSource
) : DialogFragment() {

    interface SaveCallback {
        fun onSaved()
    }

    var saveCallback: SaveCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL

        // Adds each field to the column as it is made, so the order of the calls below is the
        // order on screen.
        fun field(value: String): EditText = EditText(context).also {
            it.setSingleLine(true)
            it.setText(value)
            layout.addView(it)
        }

        val ids = portalData.getItems()
        val macEdit = field(portalData.getTitle())
        val serialEdit = field(portalData.getId())
        // With fewer than two items the missing fields start empty; with one item, Save writes
        // back a two-item list whose second entry is "".
        val deviceId1Edit = field(ids.getOrElse(0) { "" })
        val deviceId2Edit = field(ids.getOrElse(1) { "" })
        val userAgentEdit = field(portalData.getName())
        val stbUserAgentEdit = field(portalData.getIconUrl())

        val saveButton = Button(context)
        saveButton.setText(R.string.save)
        saveButton.setOnClickListener {
            // Each value goes back through the call paired with its getter: title by rename, id by
            // select, items by replaceAll, name by deselect, icon URL by remove.
            portalData.rename(macEdit.text.toString())
            portalData.select(serialEdit.text.toString())
            portalData.replaceAll(arrayListOf(deviceId1Edit.text.toString(), deviceId2Edit.text.toString()))
            portalData.deselect(userAgentEdit.text.toString())
            portalData.remove(stbUserAgentEdit.text.toString())
            // The callback runs before dismiss, while the dialog is still attached.
            saveCallback?.onSaved()
            dismiss()
        }
        layout.addView(saveButton)
        return layout
    }
}
