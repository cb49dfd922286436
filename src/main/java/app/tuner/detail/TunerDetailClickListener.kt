/*
 * Handles clicks on the tuner detail screen, with the constructor's action code picking one of
 * four behaviours: saving the settings and opening the scan screen, confirming deletion of the
 * tuner source, opening country selection, or opening frequency selection. Every branch reads or
 * writes the owning fragment's state and its country, mode and NIT item views. Saving clears
 * stored tuner channels only when the chosen country code differs from the saved one, then
 * persists the state before the scan fragment replaces the container. The deletion and frequency
 * branches hand follow-up work to MultiActionListener and TunerSelectionListener, which act after
 * the user answers the dialog.
 */
package app.tuner.detail

import android.view.View
import app.channel.state.ChannelKeys
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.dialog3.TwoButtonDialog
import app.cynolio.BaseAdapter
import app.listeners.MultiActionListener
import app.live2.ChannelType
import app.live.group.TnServer
import app.live3.LiveManager
import app.scan.TunerRefreshController
import app.screen.Logger2
import app.server.ServerCategoryFragment
import app.server.ServerCategoryItemData
import app.tuner.ChannelTables
import app.tuner.TunerManager
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * action selects the branch in onClick; any value other than 0, 1 or 2 opens the frequency list.
 */
internal class TunerDetailClickListener(val owner: ServerDetailTunerFragment, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            // save the tuner settings and start scanning
            0 -> {
                val state = owner.state

                // A country change invalidates the scanned channels, so the database, the
                // in-memory TV and radio groups and, if a tuner channel is playing, the live info
                // are all reset before the new code is stored; keeping the same country leaves
                // scanned channels intact.
                if (state.serverId != owner.itemViewCountry.getCountry().code) {
                    val liveManager = LiveManager.instance

                    Logger2.logInfo("LiveMgr", "clearTunerChannels")
                    TunerManager.clearDb()

                    val groupStore = liveManager.channelMgr.tunerState

                    val tvGroup = groupStore.getGroup(ChannelType.TV)
                    if (tvGroup != null) {
                        tvGroup.channels.clear()
                        // Listeners are notified after clearing so anything bound to the group
                        // sees it empty.
                        tvGroup.listeners.forEach { listener -> listener.onChanged() }
                    }

                    val radioGroup = groupStore.getGroup(ChannelType.RADIO)
                    if (radioGroup != null) {
                        radioGroup.channels.clear()
                        radioGroup.listeners.forEach { listener -> listener.onChanged() }
                    }

                    // Live info is cleared only when the current channel is a tuner channel; other
                    // channel kinds are left alone.
                    if (liveManager.liveInfo.currentChannel is TnChannel) {
                        liveManager.liveInfo.clearLiveInfo()
                        liveManager.liveInfo.removeServerHistory(0xffff)
                        liveManager.syncLastLiveInfo()
                    }

                    // Stored only after the clean-up, so the comparison above sees the previous
                    // country.
                    state.serverId = owner.itemViewCountry.getCountry().code
                }

                // serverGroup is the chosen channel's index in the current country's table, or -1
                // for automatic mode; indexOf also yields -1 if the channel is not in that table.
                state.serverGroup =
                    if (owner.itemViewMode.frequencyChannel == null) {
                        -1
                    } else {
                        ChannelTables.ChannelLookup
                            .getChannels(owner.itemViewCountry.getCountry().code)
                            .indexOf(owner.itemViewMode.frequencyChannel)
                    }
                state.enable = owner.itemViewNit.valueView.isChecked
                // With no tuner server registered yet, the state is added and a new entity is
                // created; otherwise only the existing entity's tunerOptions key is rewritten, and
                // nothing is persisted if that entity lookup returns null.
                if (LiveManager.instance.getTunerServer() == null) {
                    LiveManager.instance.addServer(state)
                    MolProvider.ProviderAccessor
                        .getServerPlaylistStore()
                        .registerTunerEntity(
                            state.name,
                            "",
                            ChannelKeys.KeyBuilder.keyOf(state),
                            state.lastUpdated.toString()
                        )
                } else {
                    val entity = MolProvider.ProviderAccessor
                        .getServerPlaylistStore()
                        .getTunerServerEntity()
                    if (null != entity) {
                        entity.tunerOptions = ChannelKeys.KeyBuilder.keyOf(state)
                        MolProvider.ProviderAccessor
                            .getServerPlaylistStore()
                            .updateServerEntity(entity)
                    }
                }

                // Added to the back stack so Back returns from the scan screen to this detail
                // screen.
                owner.parentFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, TunerRefreshController(), "ScanFragment")
                    .addToBackStack("ScanFragment")
                    .commit()
            }

            // delete the tuner content source
            1 -> {
                val content = owner.state

                // Runs only if the user confirms, through MultiActionListener below. It updates
                // the server category grid: the first TnServer item is either replaced by a fresh
                // default tuner when the tuner type is 1 to 10, or removed.
                val resetTunerServer = resetTunerServer@{
                    val fragment = owner.parentFragmentManager
                        .findFragmentByTag("ServerCategoryFragment") as ServerCategoryFragment

                    // The fragment lookup is cast without a null check, so a
                    // ServerCategoryFragment must be in the manager under that tag.
                    with (fragment.gridView.adapter as BaseAdapter) {
                        for (position in 0 until items.size) {
                            val item = items[position] as ServerCategoryItemData
                            if (item.server is TnServer) {
                                if (TunerManager.tunerType in 1..10) {
                                    val server = ServerCategoryFragment.createDefaultTuner()
                                    // The replacement shows SCANNED while a tuner server is still
                                    // registered, otherwise TUNER_UNKNOWN.
                                    val flag = if (LiveManager.instance.getTunerServer() != null) {
                                        ServerCategoryItemData.ItemStatus.SCANNED
                                    } else {
                                        ServerCategoryItemData.ItemStatus.TUNER_UNKNOWN
                                    }
                                    items[position] = ServerCategoryItemData(100, server, flag)
                                    notifyItemChanged(position)
                                    fragment.showTunerDetail(server)
                                } else {
                                    // removeItem is called twice at the same position: after the
                                    // first removal the next item shifts into that position, so
                                    // two adjacent items go, matching the range of 2 notified
                                    // below.
                                    removeItem(position)
                                    removeItem(position)
                                    notifyItemRangeRemoved(position, 2)
                                    fragment.gridView.requestFocus()
                                }
                                // The labelled return leaves the lambda at the first match, so the
                                // throw below is reached only when no item holds a TnServer.
                                return@resetTunerServer
                            }
                        }
                        throw Exception("resetTunerServer - couldn't found tuner server")
                    }
                }

                val title: String = owner.getString(R.string.delete_content_source, content.name)
                val message: String = owner.getString(R.string.msg_delete_confirm)

                val dialog = TwoButtonDialog(
                    R.drawable.ic_round_border_delete,
                    1,
                    title,
                    message,
                    null,
                    owner.getString(R.string.ok),
                    owner.getString(R.string.cancel),
                )
                // The callback receives the state being deleted together with the reset lambda.
                dialog.callback = MultiActionListener(7, content, resetTunerServer)
                dialog.showDialog(owner.parentFragmentManager, "TwoButtonDialog", owner.requireActivity())
            }

            // country selection, with a warning first when the state asks for one
            2 -> {
                // hasGroups decides whether a warning comes first; if so, the warning dialog's
                // callback receives the dialog and the owner, otherwise the country dialog opens
                // directly.
                if (owner.state.hasGroups()) {
                    val dialog = TwoButtonDialog(
                        owner.getString(R.string.warning),
                        owner.getString(R.string.dvb_country_warning),
                        null,
                        owner.getString(R.string.ok),
                        owner.getString(R.string.cancel),
                        R.drawable.ic_round_border_error,
                        1,
                        null,
                    )
                    dialog.isFocusDefaultButton = true
                    dialog.callback = MultiActionListener(8, dialog, owner)
                    dialog.showDialog(owner.parentFragmentManager, "TwoButtonDialog", owner.requireActivity())
                } else {
                    owner.showCountryDialog()
                }
            }

            // frequency channel selection
            else -> {
                // frequency is the list position to preselect: 0 is the automatic entry, and the
                // channel at table index i sits at position i + 1 because the automatic entry is
                // added first; a chosen channel at index 2 gives 3.
                var frequency = 0
                val frequencyChannel = owner.itemViewMode.frequencyChannel
                if (frequencyChannel != null) {
                    val channels = ChannelTables.ChannelLookup
                        .getChannels(owner.itemViewCountry.getCountry().code)
                    for (i in channels.indices) {
                        if (channels[i] == frequencyChannel) {
                            frequency = i + 1
                            break
                        }
                    }
                }

                // Item ids are -1 for automatic and the table index otherwise;
                // TunerSelectionListener with action 1 maps them back to a channel.
                val listItems = mutableListOf<ListDialogItem>()
                listItems.add(
                    ListDialogItem(
                        -1,
                        owner.getString(R.string.dvb_mode_auto)
                    )
                )
                val channels = ChannelTables.ChannelLookup
                    .getChannels(owner.itemViewCountry.getCountry().code)
                for (i in channels.indices) {
                    listItems.add(
                        ListDialogItem(
                            i,
                            channels[i].formatLabel(),
                        )
                    )
                }

                val listDialog = ListDialog(
                    owner.getString(R.string.frequency),
                    frequency,
                    listItems,
                )

                listDialog.itemClickListener = TunerSelectionListener(owner, 1)
                listDialog.showDialog(owner.parentFragmentManager, "ListDialog", owner.requireActivity())
            }
        }
    }
}
