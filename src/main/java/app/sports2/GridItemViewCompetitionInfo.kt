/*
 * Lets code in this package refer to TourItemView under another name.
 */
package app.sports2

typealias GridItemViewCompetitionInfo = TourItemView
