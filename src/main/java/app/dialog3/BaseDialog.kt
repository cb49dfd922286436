/*
 * Dialogs built on this class start with enforceCheck switched off.
 */
package app.dialog3

abstract class BaseDialog : CommonButtonDialog() {
    init {
        enforceCheck = false
    }
}
