package app.login

import app.live.group.Server
import tv.solvinia.mol3.real3.R

/**
 * Hands a new server from an add form on to the connect screen: the form's values are written
 * into the server, then the progress screen replaces the outer container, and Back returns to
 * the form.
 */
internal fun BaseServerEditFragment.startConnectProgress(server: Server) {
    onServerCommitted(server)
    onServerSaved(server)
    parentFragmentManager.beginTransaction()
        .replace(R.id.fragment_container, ConnectProgressInitFragment(server), "ConnectProgressInit")
        .addToBackStack("ConnectProgressInit")
        .commit()
}
