/*
 * Responds to a tuner type change by adding a tuner row and a separator to the top of the server
 * category grid. The work runs in the fragment's main scope. The tuner server comes from
 * LiveManager, or from a default that the fragment builds when none exists. The row's status shows
 * which of the two was used: SCANNED for a real server, TUNER_UNKNOWN for the default.
 */
package app.server

import app.cynolio.ItemGridAdapter
import app.live3.LiveManager
import app.screen.Logger2
import app.server.ServerCategoryItemData.ItemStatus
import app.tuner.TunerManager
import kotlinx.coroutines.launch

internal class TunerAttachListener(
    private val category: ServerCategoryFragment,
) : TunerManager.TunerTypeListener {
    override fun onTunerTypeChanged(type: Int) {
        Logger2.logInfo("ServerCategoryFragment", "tuner onAttached")

        category.mainScope.launch {
            val custom =
                    LiveManager.instance.getTunerServer()
                            ?: ServerCategoryFragment.createDefaultTuner()

            val adapter = category.gridView.adapter as ItemGridAdapter
            val selectedPosition = category.gridView.selectedPosition

            adapter.insertItem(
                0,
                        ServerCategoryItemData(
                            type = 100,
                            server = custom,
                            status =
                                    if (LiveManager.instance.getTunerServer() != null) {
                                        ItemStatus.SCANNED
                                    } else {
                                        ItemStatus.TUNER_UNKNOWN
                                    }
                        ),
            )
            adapter.insertItem(1, ServerCategoryItemData(type = 0, server = null, status = null))
            adapter.notifyItemRangeInserted(0, 2)
            // The selection is read before inserting and moved down by the two new rows, so
            // position 3 becomes 5 and the same item stays selected.
            category.gridView.setSelectedPosition(selectedPosition + 2)
        }
    }
}
