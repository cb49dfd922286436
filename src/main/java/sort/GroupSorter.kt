/*
 * Lets code in package sort name app.mapper.DataMappers as GroupSorter.
 */
package sort

typealias GroupSorter = app.mapper.DataMappers
