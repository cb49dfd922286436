/*
 * Loads the stored favourite leagues and teams and matches each one against the sports data.
 * Matches are flagged as favourites and added to the view model's favoriteLeagues and
 * favoriteTeams lists. Entries with no match are logged and skipped. cacheCallback is told of
 * success only after both loops finish.
 */
package app.sports2

import app.di.StringUtils
import fav.FavLeagueEntity
import fav.FavTeamEntity
import app.screen.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sports.SportsDefaultCache
import sports.SportsInfo
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType

/**
 * The DAO reads run on the calling coroutine's dispatcher. Items are appended to the view model's
 * lists without clearing them first.
 */
suspend fun loadFavDbCoroutine(sportsViewModel: SportsViewModel, defaultCache: SportsDefaultCache) {
    val favLeagueList: List<FavLeagueEntity> = sportsViewModel.favLeagueDao.getAll()
    val favTeamList: List<FavTeamEntity> = sportsViewModel.favTeamDao.getAll()

    // Stored favourites are marked in the cache and collected on the main thread.
    withContext(Dispatchers.Main) {
        for (it in favLeagueList) {
            val sportsType =
                SportsType.SportsTypeLookup.fromName(it.sportsType)
            // Sports with teams are looked up in the team provider, and all others in the
            // individual provider.
            val leagueRepository =
                if (sportsType.hasTeams) sportsViewModel.teamSportsProvider
                else sportsViewModel.individualSportsProvider
            val competition = leagueRepository.getEvent(it.competitionsId, sportsType)
            // A missing competition skips only this entry, and the loop goes on.
            if (competition == null) {
                Logger2.logError2("SportsViewModel", "loadFavDb error - has not competition, competitionId: ${it.competitionsId}")
                continue
            }

            competition.apply { isFav = true }
            sportsViewModel.favoriteLeagues.add(
                SportsViewModel.toLeagueItem(
                    competition,
                    sportsType
                )
            )
        }

        for (it in favTeamList) {
            val sportsType =
                SportsType.SportsTypeLookup.fromName(it.sportsType)
            // The !! throws NullPointerException if the cache has no map for this sport's key.
            // That ends the whole load before the callback is reached.
            val teamsData =
                (defaultCache.teamSports.sportsMap[sportsType.sportsKey]!!).teamsById
            val matchesDatas = teamsData[it.teamId]

            if (matchesDatas == null) {
                Logger2.logError2("SportsViewModel", "loadFavDb error - has not team, teamId: ${it.teamId}")
                continue
            }

            // The cached team object itself is flagged as a favourite.
            matchesDatas.isFavorite = true
            sportsViewModel.favoriteTeams.add(
                SportsViewModel.TeamItem(
                    id = matchesDatas.teamId,
                    title = if (StringUtils.isNotBlank(matchesDatas.shortName)) matchesDatas.shortName else matchesDatas.teamName,
                    sportsType = sportsType,
                    originName = matchesDatas.teamName,
                    tlaName = matchesDatas.tlaName,
                    logo = SportsInfo.getTeamLogoInfo(matchesDatas.teamId, sportsType),
                    favorite = true,
                )
            )
        }

        // The callback is optional and is called at most once, after both lists are filled.
        sportsViewModel.cacheCallback?.onLoadSuccess()
    }
}
