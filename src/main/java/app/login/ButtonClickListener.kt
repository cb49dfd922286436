/*
 * Handles a click on a playlist form button, chosen by action: 0 adds an EPG URL row and focuses
 * it, while 1 and any other value open the file manager with different request codes and lists.
 */
package app.login

import android.view.View
import app.screen.AppUtils

class ButtonClickListener(private val owner: PlaylistFormFragment, private val action: Int) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> owner.addEpgUrlItem().firstFocusableView.requestFocus()
            1 -> AppUtils.startFileManager(
                owner.activity,
                owner,
                50001,
                M3uFileTypeList()
            )
            else -> AppUtils.startFileManager(
                owner.activity,
                owner,
                50002,
                M3uFileFilterList()
            )
        }
    }
}
