/*
 * Builds a client call from a client plus raw request and response data, and links the request and
 * response back to that same call. The remaining functions are entry points deprecated at ERROR
 * level. Source that calls them does not compile, and their bodies throw `IllegalStateException`
 * through `error`, so none ever returns a value.
 */
package io.ktor.client.call

import io.ktor.client.HttpClient
import io.ktor.client.request.DefaultHttpRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.HttpResponseData
import io.ktor.client.statement.DefaultHttpResponse
import io.ktor.client.statement.HttpResponse
import io.ktor.util.InternalAPI
import io.ktor.utils.io.ByteReadChannel

/**
 * Create an [HttpClientCall] using a [client], a [request data] and a [response data].
 */
@InternalAPI
fun HttpClientCall(
    client: HttpClient,
    requestData: HttpRequestData,
    responseData: HttpResponseData
): HttpClientCall = HttpClientCall(client).apply {
    // Inside `apply`, `this` is the new call, so both the request and response wrappers are
    // created pointing back to it. Request and response must be set before the call is returned.
    request = DefaultHttpRequest(this, requestData)
    response = DefaultHttpResponse(this, responseData)

    // Only a body that is not a `ByteReadChannel` is put into the call's attributes under
    // `CustomResponse`. A channel body is left only in the response data.
    if (responseData.body !is ByteReadChannel) {
        attributes.put(HttpClientCall.CustomResponse, responseData.body)
    }
}

/**
 * Unbound calls are no longer supported; always throws [IllegalStateException].
 */
@Deprecated(
    "Unbound [HttpClientCall] is deprecated. Consider using [request<HttpResponse>(block)] in instead.",
    level = DeprecationLevel.ERROR
)
/**
 * The `block` is never invoked, so its empty default has no effect.
 */
suspend fun HttpClient.call(block: suspend HttpRequestBuilder.() -> Unit = {}): HttpClientCall {
    error("Unbound [HttpClientCall] is deprecated. Consider using [request<HttpResponse>(block)] in instead.")
}

/**
 * No longer supported; always throws. Use [HttpResponse.body] instead.
 */
@Deprecated(
    "This call was deprecated in favor of HttpResponse.body<T>(). " +
        "Please use HttpResponse.body<T>() to receive the data from the response. " +
        "The receive from HttpClientCall always returns the initial (unread) response; there is a small chance of " +
        "misusing the method. With the help of HttpResponse.body<T>() a new instance of" +
        "HttpResponse will be created (with subjectively read response body) " +
        "while the initial HttpClientCall instance can still be received from the request context via " +
        "the HttpResponse.call property.",
    replaceWith = ReplaceWith(
        "this.body()",
        imports = arrayOf("io.ktor.client.call.body")
    ),
    level = DeprecationLevel.ERROR
)
/**
 * The message is repeated word for word in the annotation and in `error`. `replaceWith` lets an
 * IDE rewrite a call to `this.body()`. Because the body always throws, the reified `T` is never
 * produced.
 */
public suspend inline fun <reified T> HttpClientCall.receive(): T {
    error(
        "This call was deprecated in favor of HttpResponse.body<T>(). " +
            "Please use HttpResponse.body<T>() to receive the data from the response. " +
            "The receive from HttpClientCall always returns the initial (unread) response; there is a small chance of " +
            "misusing the method. With the help of HttpResponse.body<T>() a new instance of" +
            "HttpResponse will be created (with subjectively read response body) " +
            "while the initial HttpClientCall instance can still be received from the request context via " +
            "the HttpResponse.call property."
    )
}

/**
 * Delegates to [HttpClientCall.receive] of the response's call.
 */
@Deprecated(
    "This call was deprecated in favor of HttpResponse.body<T>(). " +
        "Please use HttpResponse.body<T>() to receive the data from the response. " +
        "The receive from HttpClientCall always returns the initial (unread) response; there is a small chance of " +
        "misusing the method. With the help of HttpResponse.body<T>() a new instance of" +
        "HttpResponse will be created (with subjectively read response body) " +
        "while the initial HttpClientCall instance can still be received from the request context via " +
        "the HttpResponse.call property.",
    replaceWith = ReplaceWith(
        "this.body()",
        imports = arrayOf("io.ktor.client.call.body")
    ),
    level = DeprecationLevel.ERROR
)
/**
 * Since `call.receive()` always throws, this throws the same `IllegalStateException`. Being
 * `internal`, it is only visible within its module.
 */
internal suspend inline fun <reified T> HttpResponse.receive(): T = call.receive()
