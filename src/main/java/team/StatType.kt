/*
 * Lets code in package team refer to football.TypedItem as StatType.
 */
package team

typealias StatType = football.TypedItem
