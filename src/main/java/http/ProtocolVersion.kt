/*
 * Lets code use OkHttp's Protocol enum under the name ProtocolVersion.
 */
package http

typealias ProtocolVersion = okhttp3.Protocol
