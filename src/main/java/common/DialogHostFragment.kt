package common

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/** A screen that keeps the dialog it shows, and lets go of it once the dialog is dismissed. */
open class DialogHostFragment : Fragment() {
    var childDialog: DialogFragment? = null
}
