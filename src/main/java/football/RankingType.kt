/*
 * Lets code use TypedItem under the name RankingType; both name one type.
 */
package football

typealias RankingType = TypedItem
