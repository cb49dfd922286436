/*
 * Replaces the stored favorite seasons of one series. It deletes the rows that match provider,
 * category number, category id and stream id, then inserts the new list. Mode 0 and every other
 * mode take the same steps.
 */
package app.server2

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonEntity

class ReplaceSeasonListTask(
    private val providerId: Int,
    private val categoryNumber: Int,
    private val categoryId: String,
    private val streamId: String,
    private val newSeasonList: List<VodFavoriteSeasonEntity>,
    private val mode : Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val favoritSeasonDao = MolProvider.vodDatabase().seasonDao()
                favoritSeasonDao.deleteBySeries(providerId, categoryNumber, categoryId, streamId)
                // Because the delete has already run, an empty list leaves the series with no
                // stored seasons.
                if (newSeasonList.isNotEmpty())
                    MolProvider.vodDatabase().seasonDao().insert(newSeasonList)
            }

            else -> {
                val favoritSeasonDao = MolProvider.vodDatabase().seasonDao()
                favoritSeasonDao.deleteBySeries(providerId, categoryNumber, categoryId, streamId)
                if (newSeasonList.isNotEmpty())
                    MolProvider.vodDatabase().seasonDao().insert(newSeasonList)
            }
        }
    }
}
