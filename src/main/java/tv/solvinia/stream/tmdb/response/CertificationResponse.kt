package tv.solvinia.stream.tmdb.response

import java.util.Locale

/**
 * A TMDb body that carries age ratings per country: release_dates for movies, content_ratings for tv.
 */
interface CertificationResponse {
    fun getCertification(locale: Locale): String
}
