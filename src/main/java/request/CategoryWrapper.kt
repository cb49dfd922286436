/*
 * Makes category.CategoryWrapper usable from this package under the same name.
 */
package request

typealias CategoryWrapper = category.CategoryWrapper
