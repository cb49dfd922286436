/*
 * Makes SportsCache reachable in package sports under the second name SportsDateUtils.
 */
package sports

typealias SportsDateUtils = SportsCache
