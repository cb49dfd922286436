/*
 * A plain Exception subtype that carries only the given message.
 */
package tv.solvinia.molprovider.firebase

class SportsDSGTeamError(msg: String):  Exception(msg)
