/*
 * Lets sports code use app.sports2.BaseItemAdapter under the name GridAdapter.
 */
package sports

typealias GridAdapter = app.sports2.BaseItemAdapter
