/*
 * Makes app.util.LocaleHelper usable under the name LocaleManager here.
 */
package tv.solvinia.mol3.locale

typealias LocaleManager = app.util.LocaleHelper
