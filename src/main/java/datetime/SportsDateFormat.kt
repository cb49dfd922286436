/*
 * SportsDateFormat names app.datepattern.DatePattern; values pass between both names freely.
 */
package datetime

typealias SportsDateFormat = app.datepattern.DatePattern
