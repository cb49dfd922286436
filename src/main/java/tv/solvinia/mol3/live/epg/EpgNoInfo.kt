/*
 * A second instantiable EpgDummy, told apart from the others only by type.
 */
package tv.solvinia.mol3.live.epg

class EpgNoInfo : EpgDummy()
