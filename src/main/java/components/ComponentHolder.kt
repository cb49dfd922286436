/*
 * Names Hilt's GeneratedComponent interface ComponentHolder within the components package.
 */
package components

typealias ComponentHolder = dagger.hilt.internal.GeneratedComponent
