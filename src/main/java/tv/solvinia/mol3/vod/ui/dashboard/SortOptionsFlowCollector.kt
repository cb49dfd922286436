/*
 * Returns the filter types for the stream type from the protocol's provider.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import app.content.SourceType
import app.content.ContentType2

suspend fun DashboardHostViewModel.sortOptionsFlow(protocol: SourceType, streamType: ContentType2) = repository.providerFor(protocol).getFilterTypes(streamType)
