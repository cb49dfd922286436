package streaming

import app.tmdb.retriever.TMDbRetriever
import kotlin.jvm.internal.Ref

/**
 * Fetch used when resolving a detail's release date: runs block only if no resolver has fetched yet, and
 * hands every resolver the same result through the shared ref.
 */
class ReleaseDateFetchLambda(
    private val ref: Ref.ObjectRef<Any>,
    private val block: suspend () -> TMDbRetriever.Result<*>,
) : suspend () -> TMDbRetriever.Result<*> {
    override suspend fun invoke(): TMDbRetriever.Result<*> {
        if (ref.element == null) {
            ref.element = block()
        }
        return ref.element as TMDbRetriever.Result<*>
    }
}
