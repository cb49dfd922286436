/*
 * Builds or refreshes the EPG card list shown by the fragment. Mode 0 creates the adapter the
 * first time, attaches EpgSelectionListener and picks the first selection. When an adapter already
 * exists, mode 0 posts mode 1 to the main looper instead. Any other mode pushes the fragment's
 * current cardEpgList into the existing adapter and reselects the current card.
 */
package app.zenlanex

import android.os.Handler
import android.os.Looper
import app.screen.Logger2
import tv.solvinia.mol3.real3.R

class EpgListUpdateTask(
    private val fragment: ZenlaNexStkBaseFragment,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                if (fragment.epgCardAdapter == null) {
                    Logger2.logInfo("ZenlaNexStkBaseFragment", "addStkCardEpgListView")
                    if (fragment.cardEpgList.isEmpty()) {
                        Logger2.logInfo("ZenlaNexStkBaseFragment", "addStkCardEpgListView card list empty")
                    } else {
                        with(fragment) {
                            // selectedIndex holds a pixel size, not a position.
                            // EpgSelectionListener writes it into the list's left or right margin
                            // when the selection nears either end.
                            selectedIndex =
                                resources.getDimensionPixelSize(R.dimen.vod_player_episode_list_margin_left)
                            cardListView.setOnChildViewHolderSelectedListener(EpgSelectionListener(this))
                            val adapter = EpgCardAdapter(cardEpgList)
                            epgCardAdapter = adapter
                            cardListView.adapter = adapter
                            attachCardAdapter(adapter)

                            val epg = currentEpg
                            if (epg != null) {
                                val index = fragment.findCardEpgIndex(epg)
                                cardListView.setSelectedPosition(index)
                            } else {
                                // Without a current EPG, a list of 0 or 1 cards selects position 0
                                // and a longer list selects its last card. For example, 5 cards
                                // select index 4.
                                if (cardEpgList.size <= 1) {
                                    cardListView.setSelectedPosition(0)
                                } else {
                                    cardListView.setSelectedPosition(cardEpgList.size - 1)
                                }
                            }
                        }
                    }
                } else {
                    Logger2.logInfo("ZenlaNexStkBaseFragment", "updateEpgListView stkCardEpgList size: ${fragment.cardEpgList.size}")
                    Handler(Looper.getMainLooper()).post(EpgListUpdateTask(fragment, 1))
                }
            }
            else -> {
                // The adapter's list is replaced and every position from 0 is reported changed.
                // The selection moves only when the current card's EPG is found, meaning the index
                // is not -1.
                fragment.epgCardAdapter?.itemList = fragment.cardEpgList
                fragment.epgCardAdapter?.notifyItemRangeChanged(0, fragment.cardEpgList.size)
                val card = fragment.currentCard
                if (card != null) {
                    val index = fragment.findCardEpgIndex(card.epg)
                    if (index != -1) {
                        fragment.cardListView.setSelectedPosition(index)
                    }
                }
            }
        }
    }
}
