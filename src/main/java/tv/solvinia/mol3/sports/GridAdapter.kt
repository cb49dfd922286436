/*
 * Gives app.sports2.BaseItemAdapter a second name here; both name one type.
 */
package tv.solvinia.mol3.sports

typealias GridAdapter = app.sports2.BaseItemAdapter
