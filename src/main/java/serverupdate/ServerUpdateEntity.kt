/*
 * Re-exports app.serverupdate.ServerUpdateEntity here; it is the same class, not a copy.
 */
package serverupdate

typealias ServerUpdateEntity = app.serverupdate.ServerUpdateEntity
