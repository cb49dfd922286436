/*
 * Lets callers reach DrawableLoader's drawable loading under the name IconUtils.
 */
package compat

typealias IconUtils = DrawableLoader
