/*
 * Lets dashboard code name app.zenlanex.CallbackDispatcher as DashboardMenuCallback; both names
 * are one type.
 */
package app.dashboard

typealias DashboardMenuCallback = app.zenlanex.CallbackDispatcher
