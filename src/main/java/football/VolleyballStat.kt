/*
 * Lets code use StatType under the name VolleyballStat; both name one type.
 */
package football

typealias VolleyballStat = StatType
