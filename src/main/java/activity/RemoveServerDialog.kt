/*
 * Two-button delete confirmation for a Server, holding the server and a Callback that
 * ResultRunnable notifies on success or failure.
 */
package activity

import app.dialog3.TwoButtonDialog
import app.live.group.Server
import tv.solvinia.mol3.real3.R

class RemoveServerDialog
  (title: String?,
   text: String?,
   positiveText: String?,
   negativeText: String?,
   val item : Server,
   val callback2: RemoveServerDialog.Callback)
  : TwoButtonDialog(title, text, null, positiveText, negativeText, R.drawable.ic_round_border_delete, 1, null)
{
  // Provider listener bound to this dialog; it unregisters itself after one result.
  val removeServerCallback = RemoveServerCallback(this)

  interface Callback
  {
    fun onRemoved(item:Server)
    fun onRemoveFailed(item:Server)
  }
}
