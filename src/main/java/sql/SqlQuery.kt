/*
 * Gives p1.SimpleQuery the name SqlQuery for code in package sql.
 */
package sql

typealias SqlQuery = p1.SimpleQuery
