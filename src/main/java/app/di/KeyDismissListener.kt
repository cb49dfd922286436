/*
 * Reacts only to the release of the back key (action 1 and key code 4, which match
 * KeyEvent.ACTION_UP and KEYCODE_BACK) and returns false for every other event, so default
 * handling goes on. The kind given at construction picks the branch: kind 0 runs the owner's close
 * callback and dismisses the dialog, and any other kind either dismisses the language-choice
 * dialog or navigates up.
 */
package app.di

import android.app.Dialog
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.hilt.DravaBexDialogFragment
import tv.solvinia.mol3.real3.R

/**
 * kind 0 requires owner to be MolmAdDialogFragment and target a Dialog; any other kind requires
 * NavHostFragment and DravaBexDialogFragment, or the casts throw.
 */
class KeyDismissListener(private val owner: Fragment, private val target: View.OnCreateContextMenuListener, private val kind: Int) :
  DialogInterface.OnKeyListener {
  override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
    val value: Boolean
    when (kind) {
      0 -> {
        if (event.action == 1 && keyCode == 4) {
          (owner as MolmAdDialogFragment).closeButtonOnClick.invoke()
          (target as Dialog).dismiss()
          return true
        }
      }

      else -> {
        if (keyCode == 4 && event.action == 1) {
          val nav = (owner as NavHostFragment).navController
          val navDest = nav.currentDestination
          // This is true only when a current destination exists and is the language-choice one; a
          // null destination falls through to navigateUp.
          value = navDest != null && navDest.id == R.id.nav_fragment_choose_language
          if (value) {
            val listener = (target as DravaBexDialogFragment).dismissListener2
            listener?.onDismiss()
            target.dismiss()
          } else
            nav.navigateUp()
          // The event is consumed on both paths, so the dialog's own back handling does not run as
          // well.
          return true
        }
      }
    }
    return false
  }
}
