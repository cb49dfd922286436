/*
 * Gives category.CategoryWrapper a second name in the wrapper package.
 */
package wrapper

typealias CategoryWrapper = category.CategoryWrapper
