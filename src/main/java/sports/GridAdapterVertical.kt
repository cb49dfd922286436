/*
 * Lets sports code refer to app.sports2.VerticalGridItem as GridAdapterVertical.
 */
package sports

typealias GridAdapterVertical = app.sports2.VerticalGridItem
