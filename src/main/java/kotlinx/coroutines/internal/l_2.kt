package kotlinx.coroutines.internal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/** The main-thread dispatcher under the short name the app uses. */
object l_2 {
    @JvmField
    val a: MainCoroutineDispatcher = Dispatchers.Main
}
