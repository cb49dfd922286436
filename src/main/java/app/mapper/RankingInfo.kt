/*
 * RankingInfo is simply another name for the ItemHolder type.
 */
package app.mapper

typealias RankingInfo = ItemHolder
