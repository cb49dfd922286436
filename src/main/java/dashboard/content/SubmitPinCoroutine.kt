package dashboard.content

import h1.x1
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentFragment
import tv.solvinia.stream.model.Stream
import app.paging.b_2

internal suspend fun DashboardContentFragment.submitPinCoroutine(
    deletionPending: Boolean,
    streamSnapshot: b_2<Stream>,
    dashboardCategory: DashboardHostViewModel.LoadedCategory
) {
    // A pending deletion rebuilds the category's paging data. Otherwise x1.c is used.
    val snapshot = if (deletionPending) {
        createPagingData(dashboardCategory)
    } else {
        x1.c
    }

    // Category state changes before the snapshot is submitted.
    dashboardCategory.onChange(deletionPending)
    streamSnapshot.e(snapshot)
}
