/*
 * Lets sportsui code use app.sports2.VerticalGridItem as GridAdapterVertical.
 */
package sportsui

typealias GridAdapterVertical = app.sports2.VerticalGridItem
