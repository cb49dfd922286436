package series.header

import app.filter.SeasonConfirmJob
import app.filter.SeasonItem
import app.filter.SeasonNewlyAddedJob
import app.log.AppLog
import app.vod.browsehost.BrowseHostViewModel
import app.vod.browsehost.BrowseHostViewModel.BrowseHostState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * 화면이 Content 상태가 되면 현재 선택된 시즌의 "NEW" 표시를 확인 처리하는 Collector.
 */
class BindScreenStateCollector(
    private val screenStates: StateFlow<BrowseHostState>,
    private val fragment: SeriesHeaderFragment
) {
    /**
     * Suspends until cancelled. distinctUntilChanged runs the check once per screen change.
     * collectLatest cancels an unfinished check when the screen changes again.
     */
    suspend fun bind() {
        screenStates
            .map { it.screen }
            .distinctUntilChanged()
            .collectLatest { screen ->
                // Content 상태일 때만 로직을 수행.
                if (screen !is BrowseHostViewModel.BrowseScreen.Content) {
                    return@collectLatest
                }

                // 1. 프래그먼트로부터 필요한 데이터(시즌 아이템, 선택 위치)를 가져온다.
                val currentIndex = fragment.stemSelectedPosition
                val adapter = fragment.stemAdapter
                // Stops on an empty adapter or when nothing is selected (for example index -1),
                // before the cast below.
                if (currentIndex !in 0..<adapter.size()) {
                    return@collectLatest
                }

                // Throws ClassCastException if the adapter holds anything other than SeasonItem.
                val season = adapter.get(currentIndex) as SeasonItem

                // 2. 코루틴으로 "새 에피소드 있음" 상태인지 조회한다.
                val hasNew = withContext(Dispatchers.IO) {
                    SeasonNewlyAddedJob(season).isNewlyAdded()
                }

                if (hasNew != true) return@collectLatest

                AppLog.log("${season.airDate} / ${season.airDate} has newly episode. user confirmed")

                // 3. 조회 결과가 true일 경우에만, 확인 처리를 수행한다.
                withContext(Dispatchers.IO) {
                    // Runs only when hasNew is true. The refresh then uses currentIndex,
                    // the position of the confirmed season.
                    SeasonConfirmJob(season).confirm()
                }

                // 4. 어댑터에 현재 선택 위치의 아이템이 변경되었음을 알려 UI를 갱신한다.
                fragment.stemAdapter.notifyItemRangeChanged(currentIndex, 1)
            }
    }
}
