/*
 * Lets code use kotlinx.serialization's Json under a shorter package name.
 */
package json

typealias Json = kotlinx.serialization.json.Json
