package pages

import app.dialog3.BaseBlurDialogFragment

/**
 * A screen that shows one option dialog at a time. When the dialog's button is chosen, the
 * dialog is dismissed, the reference cleared, and onOptionChosen runs.
 */
interface OptionPage {
    var optionDialog: BaseBlurDialogFragment?

    fun onOptionChosen()
}
