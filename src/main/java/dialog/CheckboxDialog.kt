/*
 * Shows a two-button dialog with a labelled checkbox added to the base dialog's content container.
 * onCreateView builds the base view, inflates the checkbox layout, keeps the checkbox and sets its
 * label, and throws an exception naming the first required view it cannot find.
 */
package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import app.dialog3.TwoButtonDialog
import tv.solvinia.mol3.real3.R

class CheckboxDialog(
    title: String,
    message: String,
    positiveText: String,
    negativeText: String,
    requestCode: Int,
    private val label: String,
) : TwoButtonDialog(
    title,
    message,
    null,
    positiveText,
    negativeText,
    requestCode,
    0,
    null
) {
    /**
     * It is assigned only in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var checkBox: AppCompatCheckBox

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base dialog's view must not be null here, or this throws.
        val parent = super.onCreateView(inflater, container, savedInstanceState)!!
        val linearLayout = parent.findViewById<LinearLayout>(R.id.content_container)

        // attachToRoot is false: the layout gets the container's layout params, but it is added
        // only after both views are found.
        val layout =  inflater.inflate(
            R.layout.layout_dialog_checkbox, linearLayout, false
        )

        // missingId tracks which lookup failed, so the exception names the right resource.
        var missingId = R.id.dialog_checkbox
        val box = layout.findViewById<AppCompatCheckBox>(R.id.dialog_checkbox)
        if (box != null) {
            // Assumes the inflated root is a LinearLayout; any other root type throws
            // ClassCastException.
            val parent2 = layout as LinearLayout
            val checkboxLabel = layout.findViewById<TextView>(R.id.dialog_checkbox_text)
            if (checkboxLabel != null) {
                checkBox = box

                checkboxLabel.text = label

                linearLayout.addView(parent2)

                return parent
            }
            missingId = R.id.dialog_checkbox_text
        }
        throw NullPointerException(
            "Missing required view with ID: " + layout.resources.getResourceName(missingId)
        )
    }
}
