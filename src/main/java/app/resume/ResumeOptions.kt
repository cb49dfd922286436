/*
 * Base option item for a dialog. Subclasses supply the checkbox label resource, which is resolved
 * lazily.
 */
package app.resume

import android.content.Context
import app.dialog3.CommonDialogFragment
import option.OptionItem

abstract class ResumeOptions(
    context: Context,
    listener: Listener2,
) : OptionItem<CommonDialogFragment>(context, listener) {
    interface Listener2 : OptionItem.OptionSelectedListener {
        fun onOptionSelected(
            position: Int,
            isSelected: Boolean,
        )
    }

    abstract fun getDefaultLabelRes(): Int

    /**
     * Resolved on first access, after subclass construction. A resource id of 0 yields "", so the
     * value is never null.
     */
    val checkboxLabel: Lazy<String?> = lazy {
        getDefaultLabelRes().takeIf { it != 0 }?.let { context.resources.getString(it) } ?: ""
    }

    init {
        this.listener = listener
    }
}
