/*
 * Lets code use category.CategoryWrapper under the name CategoryRequest.
 */
package lg

typealias CategoryRequest = category.CategoryWrapper
