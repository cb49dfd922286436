/*
 * Bridges a Retrofit callback to a suspended coroutine that expects a non-null body. A failure or
 * a non-2xx response resumes it with an exception, and a successful response with a body resumes
 * it with that body.
 */
package retrofit.coroutines

import java.lang.reflect.Method
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response

internal class NullBodyCheckCallback(val continuation: CancellableContinuation<Any?>) :
    Callback<Any?> {
    override fun onFailure(call: Call<Any?>, t: Throwable) {
        continuation.resumeWithException(t)
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        if (response.isSuccessful()) {
            val body = response.body()
            // A 2xx response without a body, such as a 204, becomes a KotlinNullPointerException
            // that names the interface method, taken from the request's Invocation tag. The !!
            // throws if that tag is absent.
            if (body == null) {
                val invocation: Invocation =
                    call.request().tag(Invocation::class.java)!!
                val method: Method = invocation.method()
                val e =
                    KotlinNullPointerException(
                        ("Response from " +
                                method.getDeclaringClass().getName() +
                                '.' +
                                method.getName() +
                                " was null but response body type was declared as non-null")
                    )
                continuation.resumeWithException(e)
            } else {
                continuation.resume(body)
            }
        } else {
            continuation.resumeWithException(HttpException(response))
        }
    }
}
