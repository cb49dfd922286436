/*
 * Lets CollectionUsModuleFragment be referred to by the shorter name CollectionUsModule.
 */
package search.result

typealias CollectionUsModule = CollectionUsModuleFragment
