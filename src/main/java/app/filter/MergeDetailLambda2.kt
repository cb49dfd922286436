package app.filter

import app.tmdb.retriever.TMDbRetriever.Result2
import kotlin.jvm.internal.Ref
import tv.solvinia.stream.tmdb.response.DetailResponse

// Runs the request only once and reuses the cached response afterwards.
suspend fun mergeDetailLambda2(
    ref: Ref.ObjectRef<Result2<DetailResponse>>,
    callable: suspend () -> Result2<DetailResponse>,
):  Result2<DetailResponse> {

    // Only an empty ref triggers the call; any stored result is reused unchanged.
    if (ref.element == null) {
        ref.element = callable()
    }

    return ref.element!!
}
