/*
 * Gives Glide's generic Option type the short name f_2 here.
 */
package app.options

@Suppress("ClassName")
typealias f_2<T> = com.bumptech.glide.load.Option<T>
