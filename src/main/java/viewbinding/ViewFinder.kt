/*
 * ViewFinder is ViewLookup under another name; lookups search the root's children.
 */
package viewbinding

typealias ViewFinder = views.ViewLookup
