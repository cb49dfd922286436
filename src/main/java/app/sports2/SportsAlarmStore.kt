package app.sports2

import sports.SportsDefaultCache
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity

/**
 * The store is addressed by provider name. The single-item getters return null when nothing
 * matches, and setListener and setSportsType accept null.
 */
interface SportsAlarmStore {
    fun getAlarmByName(provider: String): SportsDefaultCache.SportsTypeEntry?
    fun saveAlarm(alarm: SportsAlarmEntity)
    fun deleteAlarm(provider: String)
    fun setListener(listener: SportsViewModel.SportsTypeProvider?)
    fun getEvents(provider: String): List<SportsDefaultCache.FavoriteItem>
    fun getEvent(providerName: String, eventId: SportsType): SportsDefaultCache.FavoriteItem?
    fun getFavoriteNames(): ArrayList<String>
    fun getAlarms(): ArrayList<SportsViewModel.BroadCaster>
    fun getLastUpdate(): Long
    fun setSportsType(newSportsType: SportsType?)
}
