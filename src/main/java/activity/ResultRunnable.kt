/*
 * Delivers a removal result on the UI thread: it notifies the dialog's callback, hides the loading
 * layout and dismisses the dialog.
 */
package activity

import android.view.View

class ResultRunnable(
  val dialog: RemoveServerDialog,
  val mode: Int
) : Runnable {
  override fun run() {
    // Any mode other than MODE_DONE counts as failure.
    when(mode){
      MODE_DONE -> {
        dialog.callback2.onRemoved(dialog.item)
        dialog.loadingLayout.visibility = View.GONE
        dialog.dismiss()
      }
      else -> {
        dialog.callback2.onRemoveFailed(dialog.item)
        dialog.loadingLayout.visibility = View.GONE
        dialog.dismiss()
      }
    }
  }

  companion object {
    const val MODE_DONE = 0
    const val MODE_FAIL = 1
  }
}
