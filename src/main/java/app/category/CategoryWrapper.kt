/*
 * Makes category.CategoryWrapper usable from package app.category under the same name.
 */
package app.category

typealias CategoryWrapper = category.CategoryWrapper
