/*
 * Bridges a callback-based season request into a producer of paging LoadParams. configure
 * registers a SeasonListener on serverListener and then asks an StkServer for the stream's seasons
 * by category and stream id. It then suspends in awaitClose until the channel closes, and
 * unregisters the listener. On success, SeasonListCallback sorts the seasons by number and sends
 * them as a single LoadParams page tagged with seasonIndex. On failure, SeasonErrorCallback
 * cancels the producer with the StreamException.
 */
package app.stalker.streamsource

import app.filter.StreamIdentifier
import app.server2.StkServer
import app.stalker.paging.BasePagingSource
import app.stalker.paging.BasePagingSource.LoadParams
import app.vod.listener.SeasonListener
import com.google.android.exoplayer2.extractor.StatusStrings
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.cancel
import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.stream.exception.StreamException

/**
 * 시즌 목록을 수집해, [BasePagingSource.LoadParams] 로 결과를 [ProducerScope] 에 전달한다.
 *
 * @param stream 조회 대상 시즌
 * @param seasonIndex 페이지 인덱스
 */
internal object SeasonConfigCoroutine {

    suspend fun ProducerScope<LoadParams<StkVodSeason>>.configure(
        stream: StreamIdentifier,
        repository: VodStreamSource,
        seasonIndex: Int
    ) {
        val listener = SeasonListener(stream,
            successCallback = SeasonListCallback(seasonIndex,this),
            failureCallback = SeasonErrorCallback(this)
        ).also {
            // 리스너를 먼저 등록
            repository.serverListener.registerListener(it)
        }
        // 리스너가 등록된 후 요청을 시작
        val server = repository.serverManager.getServer(stream.serverId)
        if (server != null) {
            // Only StkServer is handled. Other server types cancel the producer with
            // UnexpectedArgumentException, and a null server goes to
            // StatusStrings.failWithMessage.
            if (server is StkServer) {
                repository.serverApi.stkVodSeason(
                    server,
                    stream.categoryId,
                    stream.streamId
                )
            } else {
                cancel(StreamException.UnexpectedArgumentException("this server does not supported: $server"))
            }
        } else {
            StatusStrings.failWithMessage("server must not be null", this)
        }

        // 데이터가 수신되거나 실패할 때까지 대기 후 정리
        awaitClose(UnregisterSeasonListener(repository, listener))
    }

    class UnregisterSeasonListener(
        private val repository: VodStreamSource,
        private val listener: SeasonListener
    ) : () -> Unit {
        override fun invoke() {
            // This must be the same listener instance that was registered in configure.
            repository.serverListener.unregisterListener((listener))
        }
    }

    class SeasonListCallback(
        private val seasonIndex: Int,
        private val producer: ProducerScope<LoadParams<StkVodSeason>>
    ) : (List<StkVodSeason>) -> Unit {
        override fun invoke(seasonList: List<StkVodSeason>) {
            // Both counts equal the list size, so the whole result is reported as one full page.
            // For example, 5 seasons give totalItemCount 5 and itemPerPage 5, and an empty list
            // gives 0 and 0.
            val total = seasonList.size
            val remaining = seasonList.size
            // sortedWith is stable, so seasons with equal numbers keep the order the server
            // returned them in.
            val sortedData = seasonList.sortedWith(SeasonNumberComparator())
            // The send does not suspend, and if the channel cannot accept the page it is dropped
            // without an error.
            producer.trySend(
                LoadParams(
                    requestedPage = seasonIndex,
                    itemList = sortedData,
                    totalItemCount = total,
                    itemPerPage = remaining
                )
            )
        }
    }

    class SeasonErrorCallback(
        private val producer: ProducerScope<LoadParams<StkVodSeason>>
    ) : (StreamException) -> Unit {
        override fun invoke(it: StreamException) {
            // Cancellation also releases awaitClose in configure, which unregisters the listener.
            producer.cancel(it)
        }
    }

}
