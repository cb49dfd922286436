/*
 * Gives SportsDataListener the second name SportsListener; both name one type.
 */
package sports

typealias SportsListener = SportsDataListener
