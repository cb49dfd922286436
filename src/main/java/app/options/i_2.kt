/*
 * Gives Glide's ResourceDecoder<T, Z> the short name i_2 here.
 */
package app.options

@Suppress("ClassName")
typealias i_2<T,Z> = com.bumptech.glide.load.ResourceDecoder<T,Z>
