package app.zenlanex

import androidx.fragment.app.DialogFragment

/**
 * A prompt that asks for confirmation before a recording name is taken. [mConfirm] is the
 * confirmation dialog while it is shown; its choice comes back through CallbackDispatcher kind 0,
 * which calls [confirmName] for choice 0.
 */
abstract class RecordTypePrompt {
    var mConfirm: DialogFragment? = null

    abstract fun confirmName()
}
