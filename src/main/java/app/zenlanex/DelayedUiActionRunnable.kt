/*
 * Runs one of several fragment UI actions, chosen by type, on whatever thread posts it. Types 0
 * and 1 show the same error. Type 2 builds the EPG card list and requests a seek URL. Types 3 and
 * 4 update EPG info and start playback. Type 5 shows a fixed error. Any other type moves the
 * now-playing highlight in the card list.
 */
package app.zenlanex

import app.screen.Logger2
import tv.solvinia.mol3.real3.R

class DelayedUiActionRunnable(
    val owner: ZenlaNexXtcFragment,
    val type: Int
) : Runnable {

    override fun run() {
        val fragment = owner
        when (type) {
            0 -> fragment.showPlayerError(fragment.getString(R.string.not_supported_epg))
            1 -> fragment.showPlayerError(fragment.getString(R.string.not_supported_epg))
            2 -> {
                Logger2.logInfo(
                    "ZenlaNexXtcFragment",
                    "addEpgListView"
                )
                // An empty card list skips building the list, but the seek request below still
                // runs.
                if (fragment.epgCardList.isEmpty()) {
                    Logger2.logInfo(
                        "ZenlaNexXtcFragment",
                        "addEpgListView card list empty"
                    )
                } else {
                    fragment.selectedQueueIndex = fragment.resources.getDimensionPixelSize(R.dimen.vod_player_episode_list_margin_left)
                    val epgListView = fragment.epgListView()
                    epgListView.setOnChildViewHolderSelectedListener(OnSelectedListener(fragment))
                    val adapter = app.zenlanex.EpgCardAdapter(fragment.epgCardList).also {
                        fragment.epgCardAdapter = it
                    }
                    fragment.epgListView().adapter = adapter
                    fragment.attachEpgAdapter(adapter)
                    // currentEpg must be set for type 2 and the default branch; the non-null
                    // assertion throws otherwise.
                    val selectedPosition = fragment.findEpgByIndex(fragment.currentEpg!!)
                    fragment.epgListView().setSelectedPosition(selectedPosition)
                }
                val currentEpg = fragment.currentEpg!!
                // Minutes to request: for a live programme the minutes elapsed since its start,
                // raised from 0 to 1 (30 s in gives 0, then 1; 90 s gives 1); otherwise its full
                // length, so 10:00–10:45 gives 45.
                val total = if (fragment.isLiveEpg(currentEpg)) {
                    (((fragment.getCurrentUtcTime() - currentEpg.startTimeMs) / 60000L).toInt()).let { if (it == 0) 1 else it }
                } else {
                    (((currentEpg.endTimeMs - currentEpg.startTimeMs) / 60000L).toInt())
                }
                fragment.requestSeekUrl(total, currentEpg.startDateTime)
                fragment.playerSettings.logo?.let {
                    fragment.infoView().setTvChannelLogo(it)
                }
                // Null or empty names fall back to the no-information string.
                val name = fragment.playerSettings.name.takeUnless { it.isNullOrEmpty() } ?: fragment.getString(R.string.no_information)
                fragment.infoView().setBreadcrumb(name)
                fragment.updateEpgInfo(fragment.currentEpg)
            }
            3 -> {
                fragment.updateEpgInfo(fragment.currentEpg)
                fragment.currentEpg?.let {
                    // Passes the programme length in whole seconds as both arguments.
                    fragment.controlBar().setDuration(((it.endTimeMs - it.startTimeMs) / 1000L).toInt(), ((it.endTimeMs - it.startTimeMs) / 1000L).toInt())
                }
                fragment.playbackState = 1
                fragment.player?.resume()
                fragment.playVod(fragment.playPosition)
            }
            4 -> {
                fragment.showLoading()
                fragment.updateEpgInfo(fragment.currentEpg)
                fragment.currentEpg?.let {
                    fragment.controlBar().setDuration(((it.endTimeMs - it.startTimeMs) / 1000L).toInt(), ((it.endTimeMs - it.startTimeMs) / 1000L).toInt())
                }
                fragment.playVod(fragment.playPosition)
            }
            5 -> fragment.showPlayerError("No Simple EPG")
            else -> {
                val epgListView = fragment.epgListView()
                val fragmentCurrentEpg = fragment.currentEpg!!
                val epgIndex = fragment.findEpgByIndex(fragmentCurrentEpg)
                fragment.epgCardAdapter?.nowPlayingPosition = epgIndex
                // lastIndex of -1 means no card was highlighted yet; otherwise the old card is
                // redrawn before the new one is marked and remembered.
                if (fragment.lastIndex != -1) {
                    epgListView.adapter?.notifyItemChanged(fragment.lastIndex)
                }
                epgListView.adapter?.notifyItemChanged(epgIndex)
                fragment.lastIndex = epgIndex
            }
        }
    }
}
