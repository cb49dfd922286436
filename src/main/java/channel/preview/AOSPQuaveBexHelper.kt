/*
 * Lets AOSPQuaveBexHelper also name AospQuaveBexHelper; the two names differ only in case.
 */
package channel.preview

typealias AOSPQuaveBexHelper = AospQuaveBexHelper
