/*
 * Handles the outcome of a server removal dialog. On success it removes the server through
 * ContentManagerActivity.ServerRemover and then runs the onRemoved action; on failure it shows a
 * short toast.
 */
package app.server.detail

import android.widget.Toast

import app.screen.Logger2
import app.live.group.Server

import tv.solvinia.mol3.register.ContentManagerActivity

import activity.RemoveServerDialog

class ServerDeleteListener(val fragment: DetailFragment, val onRemoved: () -> Unit) :
    RemoveServerDialog.Callback {
    override fun onRemoved(server: Server) {
        Logger2.logError2("DetailFragment", "onRemoved server:" + server)
        ContentManagerActivity.ServerRemover.removeServer(server)
        onRemoved.invoke()
    }

    override fun onRemoveFailed(server: Server) {
        Logger2.logError2("DetailFragment", "onFail server:" + server)
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(fragment.requireContext(), "delete failed", 0).show()
    }
}
