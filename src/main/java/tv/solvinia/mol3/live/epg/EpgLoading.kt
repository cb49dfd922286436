/*
 * Instantiable EpgDummy: an Epg with -1 uid parts and zero times.
 */
package tv.solvinia.mol3.live.epg

class EpgLoading : EpgDummy()
