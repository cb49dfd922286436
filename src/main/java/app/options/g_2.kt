/*
 * Gives Glide's Options type the short name g_2 in app.options.
 */
package app.options

@Suppress("ClassName")
typealias g_2 = com.bumptech.glide.load.Options
