/*
 * Turns a category selection into exactly one emitted list. A payload category passes its group's
 * source type, content type and limit to transform. A named category passes
 * SourceType.UnknownSource, ContentType.UnknownContent and a limit of -1 instead. The empty
 * selection and the plain and simple categories emit an empty list without calling transform.
 */
package dashboard

import app.content.ContentType2 as ContentType
import app.content.SourceType
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal suspend fun <T> FlowCollector<List<T>>.emitCategoryOptions(
    selection: DashboardHostViewModel.Selection.CategorySelection,
    transform: suspend (SourceType, ContentType, Int) -> List<T>
) {
    // Stays empty unless a branch assigns the transform result, which is what the no-option cases
    // rely on.
    var result = emptyList<T>()

    when (selection) {
        is DashboardHostViewModel.Selection.CategorySelection.EmptyCategorySelection -> {
            result = emptyList()
        }
        is DashboardHostViewModel.Selection.CategorySelection.PayloadCategorySelection -> {
            when (val categoryState = selection.categoryState) {
                is DashboardHostViewModel.Category.PayloadCategory -> {
                    val payload = categoryState.payload
                    val sortBy = payload.group.category.sourceType
                    val sortOrder = payload.group.category.contentType
                    val limit = payload.group.category.limit
                    result = transform(sortBy, sortOrder, limit)
                }
                is DashboardHostViewModel.Category.NamedCategory -> {
                    val sortBy = SourceType.UnknownSource
                    val sortOrder = ContentType.UnknownContent
                    val limit = -1
                    result = transform(sortBy, sortOrder, limit)
                }
                // These categories offer no options.
                is DashboardHostViewModel.Category.PlainCategory,
                is DashboardHostViewModel.Category.SimpleCategory -> Unit
            }
        }
    }

    // Runs once after the when, so the collector gets a single list per call whichever branch was
    // taken.
    emit(result)
}
