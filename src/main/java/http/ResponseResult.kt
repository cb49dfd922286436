/*
 * Lets code use OkHttp's Response under the name ResponseResult; one type.
 */
package http

typealias ResponseResult = okhttp3.Response
