/*
 * Gives AlarmItemBinder, the view that binds one list item, another name.
 */
package app.sports2

typealias ItemView = AlarmItemBinder
