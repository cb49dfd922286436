/*
 * Another name for TypedItem, the same type that RankingType names.
 */
package football

typealias RankingsType = TypedItem
