/*
 * Lets code in package team use football.TeamSportsDefaultCache under the same name.
 */
package team

typealias TeamSportsDefaultCache = football.TeamSportsDefaultCache
