/*
 * Shows a fullscreen-styled dialog with a checkbox and a close button. Its layout is inflated in
 * onCreateView, where the fade animation and key listener are attached and both click targets are
 * wired to DialogClickListener.
 */
package app.di

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.DialogFragment

import tv.solvinia.mol3.real3.R

class MolmAdDialogFragment : DialogFragment() {

    lateinit var checkBox: AppCompatCheckBox

    /**
     * Must be assigned by the caller before the close button is clicked; otherwise reading it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var closeButtonOnClick: () -> Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_molm_ad, container, false)

        dialog?.run {
            window?.attributes?.windowAnimations = R.style.MolmAdDialogFadeAnimation

            setOnKeyListener(KeyDismissListener(this@MolmAdDialogFragment, this, 0))
        }

        checkBox = view.findViewById(R.id.molm_ad_dialog_checkbox)

        view.findViewById<RelativeLayout>(R.id.molm_ad_dialog_checkbox_container).setOnClickListener(DialogClickListener(this, 0))
        view.findViewById<Button>(R.id.molm_ad_dialog_close_btn).also {
            it.setOnClickListener(DialogClickListener(this, 1))
            // Focus starts on the close button, so a D-pad confirm closes the dialog without first
            // moving focus.
            it.requestFocus()
        }

        return view
    }
}
