package app.filter

import app.tmdb.retriever.TMDbRetriever.Result2
import kotlin.jvm.internal.Ref
import tv.solvinia.stream.tmdb.response.DetailResponse

// Runs the request only once and reuses the cached response afterwards.
suspend fun mergeDetailLambda3(
    ref: Ref.ObjectRef<Result2<DetailResponse>>,
    callable: suspend () -> Result2<DetailResponse>,
):  Result2<DetailResponse> {

    if (ref.element == null) {
        ref.element = callable()
    }

    // Cannot throw: the branch above stores callable's non-null result whenever the ref is empty.
    return ref.element!!
}
