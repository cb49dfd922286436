/*
 * Lets code use TeamStatType under the name BasketballStat; both name one type.
 */
package football

typealias BasketballStat = TeamStatType
