/*
 * Another name for epg.cache.EpgDao; the two names are interchangeable.
 */
package epgschedule

typealias EpgScheduleCacheDao = epg.cache.EpgDao
