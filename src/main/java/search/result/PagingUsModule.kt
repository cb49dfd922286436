/*
 * Lets PagingUsModuleFragment be referred to by the shorter name PagingUsModule.
 */
package search.result

typealias PagingUsModule = PagingUsModuleFragment
