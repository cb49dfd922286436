package app.live

/**
 * Marks a live fragment; the radio live fragment carries it and it declares no members.
 */
interface FavoriteChannelDao
