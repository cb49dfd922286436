/*
 * Resumes the coroutine with the whole Response, non-2xx ones included, so callers check the
 * status themselves. Only call failures resume with an exception.
 */
package retrofit.coroutines

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class RawResponseContinuationCallback(val continuation: CancellableContinuation<Any?>) :
    Callback<Any?> {
    override fun onFailure(call: Call<Any?>, t: Throwable) {
        continuation.resumeWithException(t)
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        continuation.resume(response)
    }
}
