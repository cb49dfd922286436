/*
 * Another name for sports.favorite.TeamSportsTeamFavEntity; values pass between both names freely.
 */
package fav

typealias FavTeamEntity = sports.favorite.TeamSportsTeamFavEntity
