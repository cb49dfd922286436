/*
 * Re-exports compat.DrawableLoader under this package's name, as the same type with no wrapper.
 */
package res

typealias DrawableLoader = compat.DrawableLoader
