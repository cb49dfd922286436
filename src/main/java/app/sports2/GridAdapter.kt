/*
 * Lets code in this package refer to BaseItemAdapter under another name.
 */
package app.sports2

typealias GridAdapter = BaseItemAdapter
