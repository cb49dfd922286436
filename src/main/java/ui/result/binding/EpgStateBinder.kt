/*
 * Mirrors the EPG loading flag of the UI state onto the EPG tab icon. Each distinct flag value
 * cancels any running icon animation, swaps the tab drawable and, while loading, starts a new
 * animation runner whose reference is kept on the fragment so the next value can cancel it.
 */
package ui.result.binding

import android.graphics.drawable.Animatable
import android.os.Handler
import android.os.Looper
import androidx.leanback.tab.LeanbackTabLayout
import app.mapper.ItemHolder
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment

internal class EpgStateBinder(
    private val epgFlow: Flow<UsHostViewModel.UiState>,
    private val fragment: UsResultFragment,
    private val holder: ItemHolder,
) {
    suspend fun bind() {
        epgFlow.map { it.epgLoading }
            .distinctUntilChanged()
            .collectLatest { epgLoading ->
                // Stops the pending epg loading animation.
                fragment.animationCallback?.let { it.handler.removeCallbacks(it) }
                fragment.animationCallback = null

                // Throws ClassCastException if tertiary is another view type.
                val tabs: TabLayout = holder.tertiary as LeanbackTabLayout
                // The EPG tab carries the id 1.
                val indexOfEpgTab = requireNotNull(
                    (0 until tabs.tabCount).firstNotNullOfOrNull { i ->
                        requireNotNull(tabs.getTabAt(i)).takeIf { it.id == 1 }
                    }
                )

                indexOfEpgTab.setIcon(
                    when (epgLoading) {
                        true -> R.drawable.selectable_ic_epg_loading
                        false -> R.drawable.selectable_ic_tab_epg
                    }
                )

                if (epgLoading) {
                    // The loading drawable must implement Animatable, or this cast throws.
                    val animatable = indexOfEpgTab.icon as Animatable
                    val look = Handler(Looper.getMainLooper())

                    // Stored before posting so the next flag value can remove it from the
                    // main-looper handler.
                    UsResultFragment.AnimatableRunnerImpl(animatable, look).apply {
                        fragment.animationCallback = this@apply
                        look.post(this)
                    }
                }
            }
    }
}
