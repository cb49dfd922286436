/*
 * Suspend transform for combine that packs host and content flags into a Pair, host first.
 */
package app.dashboard.overview

object PairCombiner : suspend (Boolean, Boolean) -> Pair<Boolean, Boolean> {

    override suspend fun invoke(
        hostState: Boolean,
        contentState: Boolean
    ): Pair<Boolean, Boolean> {
        return Pair(
            hostState,
            contentState
        )
    }
}
