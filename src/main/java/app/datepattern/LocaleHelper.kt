/*
 * Makes app.util.LocaleHelper usable from app.datepattern under the same name, as a type alias.
 */
package app.datepattern

typealias LocaleHelper = app.util.LocaleHelper
