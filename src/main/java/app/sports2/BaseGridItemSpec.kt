/*
 * Lets code in this package refer to GridItemSpec under another name.
 */
package app.sports2

typealias BaseGridItemSpec = GridItemSpec
