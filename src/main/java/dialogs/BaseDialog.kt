/*
 * Names app.dialog3.BaseDialog within the dialogs package, as the same type.
 */
package dialogs

typealias BaseDialog = app.dialog3.BaseDialog
