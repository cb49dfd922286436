/*
 * Names app.datepattern.DatePattern DateFormatter; both names denote one type.
 */
package date

typealias DateFormatter = app.datepattern.DatePattern
