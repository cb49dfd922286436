/*
 * Another name for PlayerStat in this package; no new type is declared.
 */
package football

typealias AmericanFootballPlayerStat = PlayerStat
