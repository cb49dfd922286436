/*
 * Lets code in the mapper package use category.CategoryWrapper as CategoryWrapper.
 */
package mapper

typealias CategoryWrapper = category.CategoryWrapper
