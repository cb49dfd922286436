package app.fragment.hilt

/**
 * The content kinds of the group setup steps, as the helpers' type: 1 live TV, 2 movies, 3 series.
 */
object ServerType {
    const val LIVE = 1
    const val VOD = 2
    const val SERIES = 3
}
