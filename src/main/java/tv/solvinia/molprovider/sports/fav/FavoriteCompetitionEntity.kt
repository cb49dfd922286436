/*
 * Lets code refer to sports.favorite.SportsTeamCompetitionsFavEntity by a shorter name.
 */
package tv.solvinia.molprovider.sports.fav

typealias FavoriteCompetitionEntity = sports.favorite.SportsTeamCompetitionsFavEntity
