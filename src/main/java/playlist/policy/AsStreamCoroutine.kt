/*
 * Turns one content row into a Stream for a given category, and serves as the per-row mapper when
 * category pages are collected. The adult flag comes from the category itself, except for the
 * all-items category. There it is read from the row's group on the IO dispatcher before the
 * delegate builds the Stream.
 */
package playlist.policy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Stream

internal class AsStreamCoroutine(
    private val category: Category,
    private val delegate: PlaylistPolicyDelegate
) {
    suspend operator fun invoke(entity: VodContentEntity): Stream {
        val groupId = entity.groupId ?: "0" // default group id if null
        val isAdult = when {
            !category.isAll() -> category.isAdult
            else -> withContext(Dispatchers.IO) { // all
                ParentalCheck(delegate, category, groupId).invoke()
            }
        }
        return delegate.createStream(
            sourceType = category.identifier.protocol,
            serverId = category.identifier.serverId,
            streamType = category.identifier.streamType,
            categoryId = groupId,
            streamId = entity.vodId,
            isAdult = isAdult,
            entity = entity
        )
    }

    private class ParentalCheck(
        private val delegate: PlaylistPolicyDelegate,
        private val category: Category,
        private val groupId: String
    ) {

        suspend operator fun invoke(): Boolean {
            // The row counts as adult only when its group row is found and that group's isAdult
            // equals 1; a missing group or any other value gives false.
            return delegate.database.vodGroupDao().findGroup(
                category.identifier.serverId,
                category.identifier.streamType.typeCode(),
                groupId
            )?.isAdult == 1
        }
    }
}
