/*
 * SkeletonDateFormat is another name for app.datepattern.DatePattern, the same type.
 */
package dateformat

typealias SkeletonDateFormat = app.datepattern.DatePattern
