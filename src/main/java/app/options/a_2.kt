/*
 * Gives Glide's DataSource type the short name a_2 in app.options.
 */
package app.options

@Suppress("ClassName")
typealias a_2 = com.bumptech.glide.load.DataSource
