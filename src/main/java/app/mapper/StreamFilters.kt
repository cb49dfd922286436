package app.mapper

import androidx.paging.PagingData
import androidx.paging.filter
import app.content.HiddenStreamCheck
import app.filter.StreamServerItem
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.stream.model.Stream

/**
 * The streams of this page data that can be shown: their server is one of [servers] and their
 * group is not marked hidden in [database].
 */
fun PagingData<Stream>.mapPaging(database: VodDatabase, servers: List<StreamServerItem>): PagingData<Stream> {
    val isShown = HiddenStreamCheck(database, servers)
    return filter { isShown(it) }
}

/** Same as [mapPaging]: keeps the streams whose server is listed and whose group is shown. */
fun PagingData<Stream>.mapStreams(database: VodDatabase, servers: List<StreamServerItem>): PagingData<Stream> =
    mapPaging(database, servers)
