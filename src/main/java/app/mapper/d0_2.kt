package app.mapper

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Short helpers for fragments, lazy values and paged data. */
@Suppress("ClassName")
object d0_2 {
    /** The NavController of the navigation host holding [fragment]. */
    @JvmStatic
    fun s(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)

    /** A value made by [initializer] on first use and kept. */
    @JvmStatic
    fun <T> x(initializer: () -> T): Lazy<T> = lazy(initializer)

    /** The items of [data] that [predicate] accepts. */
    @JvmStatic
    fun <T : Any> p(data: PagingData<T>, predicate: suspend (T) -> Boolean): PagingData<T> = data.filter(predicate)

    /** Each item of [data] turned by [transform]. */
    @JvmStatic
    fun <T : Any, R : Any> y(data: PagingData<T>, transform: suspend (T) -> R): PagingData<R> = data.map(transform)

    /** A cold flow whose values [block] sends from callbacks; [block] must await the channel's close. */
    @JvmStatic
    fun <T> m(block: suspend ProducerScope<T>.() -> Unit): Flow<T> = callbackFlow(block)
}
