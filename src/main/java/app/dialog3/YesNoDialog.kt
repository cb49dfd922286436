package app.dialog3

/**
 * TwoButtonDialog built from named arguments: the positive button comes first (index 0) and the
 * negative second (index 1). The negative button takes the first focus unless isPositiveChecked
 * is set before the dialog shows.
 */
class YesNoDialog(
    title: String?,
    message: CharSequence?,
    iconId: Int,
    positiveText: String?,
    negativeText: String?,
) : TwoButtonDialog(title, message?.toString(), null, positiveText, negativeText, iconId, 1, null) {

    var isPositiveChecked: Boolean = false

    override fun onResume() {
        super.onResume()
        if (isPositiveChecked) {
            firstButton?.requestFocus()
        }
    }
}

/** Builds a [YesNoDialog]; lets callers name the arguments where they construct a TwoButtonDialog. */
fun TwoButtonDialog(
    title: String?,
    message: CharSequence?,
    iconId: Int,
    positiveText: String?,
    negativeText: String?,
): YesNoDialog = YesNoDialog(title, message, iconId, positiveText, negativeText)
