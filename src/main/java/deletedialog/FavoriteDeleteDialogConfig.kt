/*
 * Module-internal name for app.dialog4.RemoveFavoriteDialog, usable only inside this module.
 */
package deletedialog

internal typealias FavoriteDeleteDialogConfig = app.dialog4.RemoveFavoriteDialog
