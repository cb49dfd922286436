/*
 * Cancels the wrapped Retrofit call when invoked, ignoring the throwable passed in.
 */
package retrofit.coroutines

import retrofit2.Call

internal class CallCancelOnResume(private val call: Call<*>) : Function1<Throwable?, Unit> {
    override fun invoke(throwable: Throwable?) {
        call.cancel()
    }
}
