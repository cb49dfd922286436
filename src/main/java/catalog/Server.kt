/*
 * Server here is only another name for app.filter.StreamServerItem, nothing more.
 */
package catalog

typealias Server = app.filter.StreamServerItem
