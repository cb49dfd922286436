/*
 * Makes MenuPage another name for the OptionPage interface.
 */
package pages

typealias MenuPage = OptionPage
