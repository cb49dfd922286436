/*
 * Hosts the series screen by filling in the settings SeriesFragmentBase asks for: a header pane
 * and a primary pane, background on, custom focus off and a grid id of -1. It also owns a
 * SeriesViewModel scoped to this fragment.
 */
package tv.solvinia.mol3.vod.ui.series

import android.os.Bundle
import androidx.fragment.app.viewModels
import app.series.navigation.SeriesFragmentBase
import lorledor.KeyEventReceiver
import series.header.SeriesHeaderFragment
import series.ui.SeriesEpisodeFragment

class SeriesHostFragment : SeriesFragmentBase() {

    val viewModel by viewModels<SeriesViewModel>()

    /**
     * Each read builds a new fragment instance, and primaryFragment below does the same.
     */
    override val headerFragment: KeyEventReceiver
        get() = SeriesHeaderFragment()
    override val primaryFragment: KeyEventReceiver
        get() = SeriesEpisodeFragment()

    override val isBackgroundEnabled: Boolean
        get() = true

    override fun getStemGridId(): Int = -1

    override val isCustomFocusEnabled: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Touch the lazy view model so it is created together with the fragment
        viewModel
    }
}
