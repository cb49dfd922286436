/*
 * Keeps the two browse docks in step with the host's current screen. run collects moveState from
 * the host view model, and BrowseStateFlow with BrowseStateCollector turns each BrowseHostState
 * into its screen. For each screen it applies the host's context to both docks. When custom focus
 * is on, it also moves the header dock by its start margin. Before the dock is laid out, the
 * margin is set directly or on the next layout through LorleDorLayoutListener; after layout, the
 * change is animated through the host's focusAnimator.
 */
package lorledor

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import binding.BrowseBinding
import app.vod.browsehost.BrowseHostViewModel.BrowseHostState
import app.vod.browsehost.BrowseHostViewModel.BrowseScreen
import compat.MarginSupport
import compat.ViewSupport
import flows.collectEach
import flows.distinctValues
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import logging.AppLog

class BindDockStateCoroutine(
    private val host: FlexibleBrowseHostFragment,
    private val binding: BrowseBinding,
) {
    suspend fun run() {
        BrowseStateFlow(host.hostViewModel.moveState)
            .distinctValues()
            .collectEach { state: BrowseScreen ->

                // ヘッダーとコンテンツの表示値を画面状態に合わせて切り替える
                host.contextLazy.value.setTarget(if (state != BrowseScreen.Header) 0f else 1f)
                host.contextLazy.value.applyTo(binding.lorleDorDock)
                // The header dock gets 1 only on Header and the contents dock gets 1 only on
                // Content, so any other screen gives both docks 0.
                host.contextLazy.value.setTarget(if (state == BrowseScreen.Content) 1f else 0f)
                host.contextLazy.value.applyTo(binding.browseContentsDock)

                // Without custom focus, only the targets above are applied and the margin stays as
                // it is.
                if (host.isCustomFocusEnabled.not()) return@collectEach

                if (host.focusAnimator.isRunning) host.focusAnimator.cancel()

                val isLaidOut = binding.lorleDorDock.isLaidOut
                if (isLaidOut.not()) {
                    // レイアウト前はアニメーションせず、レイアウト後にマージンを直接設定する
                    if (ViewSupport.Impl.isLaidOut(binding.lorleDorDock) && !binding.lorleDorDock.isLayoutRequested) {
                        host.setStartMargin(
                            binding.lorleDorDock,
                            if (state != BrowseScreen.Header && state == BrowseScreen.Content) -binding.lorleDorDock.width else 0
                        )
                    } else {
                        // Each screen that arrives before layout adds its own listener, and each
                        // listener sets the margin once.
                        binding.lorleDorDock.addOnLayoutChangeListener(
                            LorleDorLayoutListener(state, host, binding.lorleDorDock)
                        )
                    }
                    // Returning here skips the animation for this screen.
                    return@collectEach
                }
                val currentMarginStart = (binding.lorleDorDock.layoutParams as? ViewGroup.MarginLayoutParams)
                    ?.let { MarginSupport.getMarginStart(it) } ?: 0

                // Content slides the dock left by its full width. For example, a 320 px wide dock
                // gets a start margin of -320, while every other screen shows it at 0.
                val targetMarginStart = when (state) {
                    BrowseScreen.Header -> 0
                    BrowseScreen.Content -> -binding.lorleDorDock.width
                    else -> 0
                }
                // The animation starts from the current margin, so a move that interrupts another
                // one stays continuous. When the margin already matches the target, nothing is
                // animated.
                if (currentMarginStart != targetMarginStart) {
                    val animator = host.focusAnimator
                    if (animator.isRunning) animator.cancel()
                    animator.setIntValues(currentMarginStart, targetMarginStart)
                    animator.start()
                } else {
                    AppLog.d("already ${state} folding executed. this case maybe [HOME] to [MyTvOnline3]")
                }
            }
    }

    /**
     * 次のレイアウト完了時に一度だけヘッダーのマージンを設定するリスナー */
    class LorleDorLayoutListener(
        private val state: BrowseScreen,
        private val host: FlexibleBrowseHostFragment,
        private val container: FragmentContainerView,
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            view.removeOnLayoutChangeListener(this)
            // Uses the width from this layout pass, so the Content offset matches the dock as it
            // was laid out.
            val marginStart = if (state == BrowseScreen.Header) 0 else if (state != BrowseScreen.Content) 0 else -view.width
            host.setStartMargin(container, marginStart)
        }
    }

    /**
     * Each collect subscribes to stateFlow afresh and passes on only the screen of each state.
     */
    class BrowseStateFlow(private val stateFlow: StateFlow<BrowseHostState>) : Flow<BrowseScreen> {
        override suspend fun collect(collector: FlowCollector<BrowseScreen>) {
            stateFlow.collect(BrowseStateCollector(collector))
        }
    }

    /**
     * Forwards value.screen to the downstream collector, dropping the rest of BrowseHostState.
     */
    class BrowseStateCollector(private val collector: FlowCollector<BrowseScreen>) : FlowCollector<BrowseHostState> {
        override suspend fun emit(value: BrowseHostState) {
            collector.emit(value.screen)
        }
    }
}

/** Runs BindDockStateCoroutine for this host: the docks follow the focused screen. */
suspend fun FlexibleBrowseHostFragment.bindDockStateCoroutine(binding: BrowseBinding) {
    BindDockStateCoroutine(this, binding).run()
}
