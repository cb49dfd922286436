/*
 * Gives category.CategoryWrapper a name in the stream model wrapper package.
 */
package tv.solvinia.stream.model.wrapper

typealias CategoryWrapper = category.CategoryWrapper
