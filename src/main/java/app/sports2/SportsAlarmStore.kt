/*
 * Declares what a sports screen asks of its data source: choosing a sport or a season, passing in
 * a type provider, saving alarms and reading broadcasters, favorite names, a time value and league
 * entries. Only setSportsType and deleteAlarm are abstract, and selectSportsType and selectSeason
 * forward to them. Of each three-member group, updateAlarm, applyAlarm and findLeague forward into
 * a mutual pair.
 */
package app.sports2

import sports.SportsDefaultCache
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity

/**
 * The store behind a sports screen: team sports (SportsRepository) and individual sports
 * (IndividualSportsManager). Each member goes by two names, one per implementer; each name
 * defaults to the other, so an implementer overrides one of the pair.
 */
interface SportsAlarmStore {
    fun setSportsType(sportsType: SportsType)
    fun selectSportsType(sportsType: SportsType): Unit = setSportsType(sportsType)

    fun deleteAlarm(seasonId: String)
    /**
     * Forwards to deleteAlarm, so an implementer's season selection is whatever its deleteAlarm
     * body does.
     */
    fun selectSeason(seasonId: String): Unit = deleteAlarm(seasonId)

    /**
     * If an implementer overrides neither member of a pair, a call bounces between the two
     * defaults until the stack overflows. updateAlarm below also routes through this pair.
     */
    fun setListener(result: SportsViewModel.SportsTypeProvider): Unit = setItem(result)
    fun setItem(item: SportsViewModel.SportsTypeProvider): Unit = setListener(item)
    fun updateAlarm(item: SportsViewModel.SportsTypeProvider): Unit = setItem(item)

    fun saveAlarm(alarm: SportsAlarmEntity): Unit = setAlarm(alarm)
    fun setAlarm(alarm: SportsAlarmEntity): Unit = saveAlarm(alarm)
    fun applyAlarm(alarm: SportsAlarmEntity): Unit = saveAlarm(alarm)

    fun getAlarms(): ArrayList<SportsViewModel.BroadCaster>? = getBroadcasters()
    fun getBroadcasters(): ArrayList<SportsViewModel.BroadCaster>? = getAlarms()

    fun getFavoriteNames(): ArrayList<String> = getList()
    fun getList(): ArrayList<String> = getFavoriteNames()

    fun getLastUpdate(): Long = getStartTimeMs()
    fun getStartTimeMs(): Long = getLastUpdate()

    fun getEvent(leagueId: String, sportsType: SportsType): SportsDefaultCache.FavoriteItem? = getLeague(leagueId, sportsType)
    fun getLeague(leagueId: String, sportsType: SportsType): SportsDefaultCache.FavoriteItem? = getEvent(leagueId, sportsType)
    fun findLeague(leagueId: String, sportsType: SportsType): SportsDefaultCache.FavoriteItem? = getLeague(leagueId, sportsType)

    fun getAlarmByName(sportsName: String): SportsDefaultCache.SportsTypeEntry = getSports(sportsName)
    fun getSports(sportsName: String): SportsDefaultCache.SportsTypeEntry = getAlarmByName(sportsName)

    fun getEvents(sportsName: String): List<SportsDefaultCache.FavoriteItem>? = getLeagues(sportsName)
    fun getLeagues(sportsName: String): List<SportsDefaultCache.FavoriteItem>? = getEvents(sportsName)
}
