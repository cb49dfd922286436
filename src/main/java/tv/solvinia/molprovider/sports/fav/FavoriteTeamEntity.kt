/*
 * Lets code refer to sports.favorite.TeamSportsTeamFavEntity by a shorter name.
 */
package tv.solvinia.molprovider.sports.fav

typealias FavoriteTeamEntity = sports.favorite.TeamSportsTeamFavEntity
