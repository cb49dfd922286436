package tv.solvinia.stream.model

import androidx.paging.PagingData
import app.filter.SeasonItem
import kotlinx.coroutines.flow.Flow

/**
 * What fetching a series gives: [configFlow], its season count, and [seasons], its seasons page by
 * page.
 */
class SeasonFetchResult(
    val configFlow: Flow<Int>,
    val seasons: Flow<PagingData<SeasonItem>>,
)
