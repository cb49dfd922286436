/*
 * Lets code in this package refer to VerticalGridItem under another name.
 */
package app.sports2

typealias GridAdapterVertical = VerticalGridItem
