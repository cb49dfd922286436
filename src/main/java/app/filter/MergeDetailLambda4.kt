package app.filter

import app.tmdb.retriever.TMDbRetriever.Result2
import kotlin.jvm.internal.Ref
import tv.solvinia.stream.tmdb.response.DetailResponse

// Runs the request only once and reuses the cached response afterwards.
suspend fun mergeDetailLambda4(
    ref: Ref.ObjectRef<Result2<DetailResponse>>,
    callable: suspend () -> Result2<DetailResponse>,
):  Result2<DetailResponse> {

    // When the ref is shared across calls, later callers skip the request entirely.
    if (ref.element == null) {
        ref.element = callable()
    }

    return ref.element!!
}
