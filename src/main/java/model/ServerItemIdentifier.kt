/*
 * Lets the model package refer to app.filter.StreamServerItem as ServerItemIdentifier.
 */
package model

typealias ServerItemIdentifier = app.filter.StreamServerItem
