/*
 * Another plain Exception subtype with only a message and no extra fields.
 */
package tv.solvinia.molprovider.firebase

class SportsServerError(msg: String):  Exception(msg)
