/*
 * Rewrites favorite group channel data from the given list inside one database transaction and
 * logs how long the whole step took.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity
import tv.solvinia.molprovider.util.MClog

class ReplaceFavGroupChannelsCoroutine(
    private val channels: List<LiveFavoriteChannelEntity.FavGroupData>
) {
    suspend operator fun invoke() {
        // startTime is taken before the transaction begins, so the logged duration covers all of
        // it.
        val startTime = System.currentTimeMillis()
        MClog.d("LiveDbMgr", "replaceFavGroupChannels start")
        // 하나의 트랜잭션으로 교체한다.
        MolProvider.MolProviderAccess.liveDb.runInTransaction {
            LiveDbTask(channels, 0).run()
        }
        MClog.d("LiveDbMgr", "replaceFavGroupChannels end time:${System.currentTimeMillis() - startTime}")
    }
}
