/*
 * Lets code in h2 use the dashboard's DashboardContentHostFragment without its full package.
 */
package h2

typealias DashboardContentHostFragment = app.dashboard.bind.DashboardContentHostFragment
