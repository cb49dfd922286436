/*
 * Names sports.match.SportsMatchBase as StorageUtil, an alias and no new type.
 */
package storage

typealias StorageUtil = sports.match.SportsMatchBase
