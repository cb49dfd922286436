/*
 * Lets code in lg use category.CategoryWrapper without its package.
 */
package lg

typealias CategoryWrapper = category.CategoryWrapper
