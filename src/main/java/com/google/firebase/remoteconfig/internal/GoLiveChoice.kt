package com.google.firebase.remoteconfig.internal

import app.di.BaseActivity
import app.dialog3.OnOptionSelectedListener
import app.dialog3.TwoButtonDialog
import app.livesearch.PreviewLauncher
import channel.group.Group
import tv.solvinia.mol3.live.channel.Channel

/**
 * The "preview not available, go to live now?" dialog's choice: OK (option 0) opens the channel
 * live; any other option leaves things as they are (the dialog dismisses itself).
 */
class GoLiveChoice(
    private val dialog: TwoButtonDialog,
    private val launcher: PreviewLauncher,
    private val activity: BaseActivity,
    private val channel: Channel,
    private val group: Group,
) : OnOptionSelectedListener {
    override fun onSelected(i: Int) {
        if (i == 0) {
            launcher.launchLive(activity, group.uid, channel.uid)
        }
    }
}
