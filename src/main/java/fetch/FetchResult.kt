package fetch

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import tv.solvinia.stream.model.Episode

/**
 * What fetching a season gives: [configFlow], the season's episode count, and [episodes], its
 * episodes page by page.
 */
class FetchResult(
    val configFlow: Flow<Int>,
    val episodes: Flow<PagingData<Episode>>,
)
