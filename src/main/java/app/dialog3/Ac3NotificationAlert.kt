/*
 * Ac3NotificationAlert names OneButtonDialogFragment itself, not a new subtype, so both names are
 * interchangeable.
 */
package app.dialog3

typealias Ac3NotificationAlert = OneButtonDialogFragment
