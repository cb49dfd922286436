/*
 * Returns filter group options for the stream type and sort mode from the protocol's provider.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import app.content.SourceType
import app.content.ContentType2

suspend fun DashboardHostViewModel.filterOptionsFlow(
    protocol: SourceType,
    streamType: ContentType2,
    sortMode: Int
) = repository.providerFor(protocol).getFilterGroupOptions(streamType, sortMode)
