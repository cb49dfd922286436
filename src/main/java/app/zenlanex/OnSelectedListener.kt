/*
 * Makes OnSelectedListener another name for ZenlaNexSelectionListener in this package.
 */
package app.zenlanex

typealias OnSelectedListener = ZenlaNexSelectionListener
