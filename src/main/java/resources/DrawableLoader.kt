/*
 * Names compat.DrawableLoader in this package; it is the same type, not a subclass.
 */
package resources

typealias DrawableLoader = compat.DrawableLoader
