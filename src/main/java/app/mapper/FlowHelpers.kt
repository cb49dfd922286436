package app.mapper

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.filter
import androidx.paging.map
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/** Items per page of every pager built here. */
const val PAGE_SIZE = 20

/** The pages of the paging sources [provider] makes; a new source follows each invalidation. */
fun <K : Any, V : Any> pagingFlow(provider: () -> PagingSource<K, V>): Flow<PagingData<V>> =
    Pager(PagingConfig(pageSize = PAGE_SIZE), pagingSourceFactory = provider).flow

fun <K : Any, V : Any> pagerFlow(factory: () -> PagingSource<K, V>): Flow<PagingData<V>> = pagingFlow(factory)

fun <K : Any, V : Any> createPagingFlow(pagingSourceFactory: () -> PagingSource<K, V>): Flow<PagingData<V>> =
    pagingFlow(pagingSourceFactory)

/** Like [pagingFlow]; no source is made before the flow is collected. */
fun <K : Any, V : Any> lazyFlow(block: () -> PagingSource<K, V>): Flow<PagingData<V>> = pagingFlow(block)

fun <T : Any, R : Any> PagingData<T>.mapPaging(transform: suspend (T) -> R): PagingData<R> = map(transform)

@JvmName("mapPagingOf")
fun <T : Any, R : Any> mapPaging(data: PagingData<T>, transform: suspend (T) -> R): PagingData<R> =
    data.map(transform)

fun <T : Any, R : Any> PagingData<T>.mapItems(transform: suspend (T) -> R): PagingData<R> = map(transform)

@JvmName("mapItemsOf")
fun <T : Any, R : Any> mapItems(data: PagingData<T>, transform: suspend (T) -> R): PagingData<R> =
    data.map(transform)

fun <T : Any, R : Any> PagingData<T>.mapPagingData(transform: suspend (T) -> R): PagingData<R> = map(transform)

fun <T : Any> PagingData<T>.filterItems(predicate: suspend (T) -> Boolean): PagingData<T> = filter(predicate)

fun <T : Any> PagingData<T>.filterPaging(predicate: suspend (T) -> Boolean): PagingData<T> = filter(predicate)

fun <T : Any> PagingData<T>.filterPagingData(predicate: suspend (T) -> Boolean): PagingData<T> = filter(predicate)

/** A flow that runs [block] once per collection and emits its result. */
fun <T> buildFlow(block: suspend () -> T): Flow<T> = flow { emit(block()) }

/** A flow fed by callbacks that [block] registers; [block] must end in awaitClose. */
fun <T> callbackFlowOf(block: suspend ProducerScope<T>.() -> Unit): Flow<T> = callbackFlow(block)

/** A flow whose values [block] sends, from any coroutine it starts. */
fun <T> createFlow(block: suspend ProducerScope<T>.() -> Unit): Flow<T> = channelFlow(block)

fun <T> producerFlow(block: suspend ProducerScope<T>.() -> Unit): Flow<T> = channelFlow(block)

/** Runs [block] off the main thread and returns its result. */
suspend fun <T> suspendedFlow(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Default, block)
