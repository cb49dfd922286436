/*
 * Reacts to focus moving along the EPG card list. It shifts the list's side margins near its ends
 * through EpgLayoutTask on the UI thread and records the focused card as currentCard. When the
 * first card gains focus, it looks up the previous day with findEpgDate. An unloaded day is
 * requested unless requestedCardDates already holds it, and a loaded non-empty day triggers
 * updateCardList.
 */
package app.zenlanex

import android.widget.LinearLayout
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import app.screen.Logger2
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import tv.solvinia.molprovider.util.MClog

class EpgSelectionListener(
    private val fragment: ZenlaNexStkBaseFragment,
) : OnChildViewHolderSelectedListener() {
    /**
     * This has no effect; only onChildViewHolderSelected reacts to selection.
     */
    override fun onChildViewHolderSelectedAndPositioned(
        parent: RecyclerView?,
        holder: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int,
    ) {}

    override fun onChildViewHolderSelected(
        holder: RecyclerView?,
        view: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int,
    ) {
        // Move the list's side margin when the selection reaches the start or the end
        if (fragment.cardEpgList.size > 3) {
            // The same LayoutParams object is changed here and then assigned back to the view in
            // EpgLayoutTask, which makes the view lay itself out again.
            var lp = fragment.cardListView.layoutParams as LinearLayout.LayoutParams
            val leftMargin = lp.leftMargin
            val rightMargin = lp.rightMargin
            // Positions 0 and 1 set the left margin only while it is still 0, so repeated focus
            // there changes nothing. With 6 cards, positions 4 and 5 take the right-margin branch,
            // and positions 2 and 3 clear both margins if either is set.
            if ((position == 0 || position == 1) && leftMargin == 0) {
                lp.leftMargin = fragment.selectedIndex
                lp.rightMargin = 0
                fragment.activity?.runOnUiThread(EpgLayoutTask(fragment, lp, 0))
            }  else if (position >= (fragment.cardEpgList.size - 2)) {
                lp.leftMargin = 0
                lp.rightMargin = fragment.selectedIndex
                fragment.activity?.runOnUiThread(EpgLayoutTask(fragment, lp, 1))
            } else if (position > 1 && (rightMargin != 0 || leftMargin != 0)) {
                lp.leftMargin = 0
                lp.rightMargin = 0
                fragment.activity?.runOnUiThread(EpgLayoutTask(fragment, lp, 2))
            }
        }


        // epgCard is null when position lies past the end of the adapter's list.
        val epgCard = fragment.epgCardAdapter!!.itemList.getOrNull(position)

        // At position 0, the lookup stops if the focused card is null or equals the current card.
        // If there is no current card yet, the focused card becomes current before the lookup.
        if (position == 0) {
            val selectedCard = fragment.currentCard
            if (selectedCard == null) {
                fragment.currentCard = epgCard
            } else {
                if (epgCard == null) {
                    Logger2.logInfo("ZenlaNexStkBaseFragment", "onChildViewHolderSelected positionEpg is null")
                    return
                }
                if (selectedCard == epgCard) {
                    Logger2.logInfo("ZenlaNexStkBaseFragment", "onChildViewHolderSelected selectedCardEpg is same")
                    return
                }
            }
            val dayMillis = 24 * 60 * 60 * 1000L
            // The previous date is the focused card's time minus one day, formatted as yyyy-MM-dd
            // in UTC. For example, a card at the start of a UTC day maps to the day before.
            val previousEpgDate = epgCard!!.timeMs - dayMillis
            val previousDate = try {
                val sdfDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }
                sdfDate.format(previousEpgDate)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            Logger2.logInfo(
                "ZenlaNexStkBaseFragment",
                "onChildViewHolderSelected previousDate:$previousDate",
            )
            val foundDate = fragment.findEpgDate(previousDate)

            if (foundDate != null) {
                val epgs = foundDate.epgs
                // Null epgs means that day has not been loaded yet. An empty list is logged as the
                // first EPG being reached, and nothing is requested.
                if (epgs == null) {
                    if (fragment.requestedCardDates.containsKey(previousDate) == false) {
                        fragment.requestCardSimpleEpg(foundDate.startTimeMs)
                    } else {
                        MClog.info("ZenlaNexStkBaseFragment", "onChildViewHolderSelected already request date: $previousDate")
                    }
                } else if (epgs.isEmpty()) {
                    Logger2.logInfo(
                        "ZenlaNexStkBaseFragment",
                        "onChildViewHolderSelected previousDate:$previousDate epg empty - reached first epg",
                    )
                } else {
                    fragment.updateCardList()
                }
            } else {
                MClog.info("ZenlaNexStkBaseFragment", "onChildViewHolderSelected not support date: $previousDate")
            }
            fragment.currentCard = epgCard
        } else {
            fragment.currentCard = epgCard
        }
    }
}
