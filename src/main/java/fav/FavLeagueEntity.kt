/*
 * Another name for sports.favorite.SportsTeamCompetitionsFavEntity; values pass between both names
 * freely.
 */
package fav

typealias FavLeagueEntity = sports.favorite.SportsTeamCompetitionsFavEntity
