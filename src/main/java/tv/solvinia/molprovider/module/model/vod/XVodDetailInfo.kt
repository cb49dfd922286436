/*
 * Holds one VOD detail's descriptive fields, stream details and backdrop list. Equality is written
 * by hand because a data class compares array properties by reference.
 */
package tv.solvinia.molprovider.module.model.vod

import tv.solvinia.molprovider.module.model.xtc.XVodDetailAudio

/**
 * The "info" part of an Xtream codes VOD detail, with the JSON keys as names.
 */
data class XVodDetailInfo(
    val tmdb_id: String,
    val name: String,
    val o_name: String,
    val cover_big: String,
    val movie_image: String,
    val releasedate: String,
    val youtube_trailer: String,
    val director: String,
    val actors: String,
    val cast: String,
    val description: String,
    val plot: String,
    val age: String,
    val country: String,
    val genre: String,
    val backdrop_path: Array<out String?>?,
    val duration_secs: Int,
    val duration: String,
    val bitrate: Int,
    val rating: String,
    val kinopoisk_url: String?,
    val video: XVodDetailVideo?,
    val audio: XVodDetailAudio?,
) {
    /**
     * backdrop_path is compared with contentEquals, so two nulls, or two arrays holding the same
     * strings in the same order, count as equal; every other property uses ==.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is XVodDetailInfo) return false
        return tmdb_id == other.tmdb_id && name == other.name && o_name == other.o_name &&
                cover_big == other.cover_big && movie_image == other.movie_image &&
                releasedate == other.releasedate && youtube_trailer == other.youtube_trailer &&
                director == other.director && actors == other.actors && cast == other.cast &&
                description == other.description && plot == other.plot && age == other.age &&
                country == other.country && genre == other.genre &&
                backdrop_path.contentEquals(other.backdrop_path) &&
                duration_secs == other.duration_secs && duration == other.duration &&
                bitrate == other.bitrate && rating == other.rating &&
                kinopoisk_url == other.kinopoisk_url && video == other.video && audio == other.audio
    }

    /**
     * Hashes only four of the properties that equals compares, so equal objects always share a
     * hash, while objects differing only elsewhere collide; a null backdrop_path contributes 0.
     */
    override fun hashCode(): Int {
        var result = tmdb_id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (backdrop_path?.contentHashCode() ?: 0)
        result = 31 * result + duration_secs
        return result
    }
}
