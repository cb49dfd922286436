/*
 * Reuses football.VenueInfo for individual sports under the same simple name.
 */
package sports.individual

typealias VenueInfo = football.VenueInfo
