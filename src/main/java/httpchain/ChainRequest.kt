/*
 * Lets code use OkHttp's Interceptor.Chain under the name ChainRequest.
 */
package httpchain

typealias ChainRequest = okhttp3.Interceptor.Chain
