/*
 * Runs actions of ZenlaNexStkHlsFragment chosen by mode. Mode 0 appends the card live at the
 * current UTC time if it is missing, then refreshes the now-playing info. Mode 1 shows loading.
 * Mode 2 plays from 0, starts the refresh timer and refreshes the EPG list. Any other mode
 * relaunches the download job, switches vodUrl to the next URL and plays it over a 24-hour seek
 * range.
 */
package app.zenlanex

import app.screen.Logger2
import kotlinx.coroutines.launch

class HlsFragmentTask(
    private val fragment: ZenlaNexStkHlsFragment,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val currentLiveEpg = ZenlaNexStkBaseFragment.findCardAt(fragment.getCurrentUtcTime(), fragment.allEpgCards)
                if (currentLiveEpg != null) {
                    fragment.pendingCard = currentLiveEpg

                    // Cards are matched by epg.id rather than by identity, so a live card whose
                    // EPG is already listed is not added again.
                    val sameEpg = fragment.cardEpgList.lastOrNull {
                        val pendingCard = fragment.pendingCard
                        pendingCard != null && pendingCard.epg.id == it.epg.id
                    }
                    if (sameEpg == null) {
                        Logger2.logInfo(
                            "ZenlaNexStkHlsFragment",
                            "updateEpgUI added liveEpg: ${fragment.pendingCard!!.epg}",
                        )
                        fragment.cardEpgList.add(fragment.pendingCard!!)
                        fragment.epgCardAdapter?.notifyItemInserted(fragment.cardEpgList.size - 1)
                    }
                }
                fragment.updateNowPlayingInfo(fragment.currentEpg)
            }
            1 -> {
                fragment.showLoading()
            }
            2 -> {
                fragment.playVod(0L)
                fragment.startRefreshTimer()

                fragment.refreshEpgList(false)
            }
            else -> {
                val nextUrl = fragment.getNextUrl()!!
                fragment.cancelDownloadJob(
                    "startUpdateTokenLoop cancel - restart",
                )
                // The previous download job is cancelled first, then replaced by a newly launched
                // TokenUpdateLoopCoroutine.
                fragment.downloadJob =
                    fragment.scope.launch(block = TokenUpdateLoopCoroutine(fragment))
                fragment.playbackMode = 3
                fragment.vodUrl = nextUrl
                // 24 hours
                fragment.seekBaseTime = 86400000L
                // playPosition is the offset of playLocalePositionTimeMs from getDayStartMs. For
                // example, 9:30 into the day gives 34200000 ms, shown as 34200 s of 86400 s.
                fragment.playPosition = fragment.playLocalePositionTimeMs - fragment.getDayStartMs(fragment.playLocalePositionTimeMs)
                Logger2.logInfo(
                    "ZenlaNexStkHlsFragment",
                    "startPlay playDuration:${fragment.seekBaseTime}, playPosition:${fragment.playPosition}",
                )
                fragment.controlBarLayout.updateProgress(
                    (fragment.seekBaseTime / 1000).toInt(),
                    (fragment.playPosition / 1000).toInt(),
                    (fragment.playPosition / 1000).toInt(),
                    (fragment.seekBaseTime / 1000).toInt(),
                )
                fragment.playVod(0L)
                fragment.startRefreshTimer()
            }
        }
    }
}
