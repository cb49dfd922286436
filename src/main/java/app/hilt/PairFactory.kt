/*
 * Bundles a Running status and a Breadcrumb status into one Pair, in that order, without changing
 * either.
 */
package app.hilt

import tv.solvinia.mol3.vod.ui.dravabex.DravaBexHostViewModel

fun PairFactory(
    statusAndRunning: DravaBexHostViewModel.Status.Running,
    statusAndBreadcrumb: DravaBexHostViewModel.Status.Breadcrumb,
): Pair<DravaBexHostViewModel.Status.Running, DravaBexHostViewModel.Status.Breadcrumb> {
    return (statusAndRunning to statusAndBreadcrumb)
}
