/*
 * Lets sportsui code use app.sports2.BaseItemAdapter as GridAdapter.
 */
package sportsui

typealias GridAdapter = app.sports2.BaseItemAdapter
