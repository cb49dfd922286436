/*
 * Makes LocaleManager another name for app.util.LocaleHelper in this package.
 */
package app.util4

typealias LocaleManager = app.util.LocaleHelper
