/*
 * Lets code use views.ViewLookup under the name ViewFinder; one type.
 */
package lookup

typealias ViewFinder = views.ViewLookup
