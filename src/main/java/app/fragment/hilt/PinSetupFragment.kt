/*
 * Runs the pin-groups step of the setup wizard for a server, using the shared setup base with
 * pinned-item cells. Hilt injects the series and movie helpers, while getDefaultHelper builds the
 * TV helper. When a helper is chosen, its type is mapped to an index: 0 and 1 swap in the movie or
 * series helper, and 2 ends the step by moving to the success screen. getNextHelper walks from
 * series to movie to TV, then returns null.
 */
package app.fragment.hilt

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import androidx.leanback.widget.Presenter
import app.checkable.GridSectionProvider
import app.cynolio.BaseGridItemPresenter
import app.cynolio.ItemGridAdapter
import app.live.group.Server
import app.screen.Logger2
import app.ui.click2.ClickDispatcher
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import pool.MathUtil
import tv.solvinia.mol3.register.managegroups.pinned.PinnedItemView
import tv.solvinia.settings.R
import calvevio.PinCalveVioHelperTypeThree
import calvevio.PinCalveVioHelperTypeTwo

@AndroidEntryPoint
class PinSetupFragment(server: Server) : HiltInjectedFragment(server) {
    @Inject
    lateinit var helperSeries: PinCalveVioHelperTypeThree

    @Inject
    lateinit var helperMovie: PinCalveVioHelperTypeTwo

    /**
     * This is assigned only in getDefaultHelper. getNextHelper reads it when given the movie
     * helper, so reading it before getDefaultHelper has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var helperTv: GridSectionProvider

    // 초기 데이터 설정
    override fun initData() {
        GroupSetupFragment.setStepItemText(
            stepViewTv,
            getString(R.string.one), getString(tv.solvinia.mol3.real3.R.string.edit_pin_tv_groups)
        )
        GroupSetupFragment.setStepItemText(
            stepViewVod,
            getString(R.string.two), getString(tv.solvinia.mol3.real3.R.string.edit_pin_vod_groups)
        )
        GroupSetupFragment.setStepItemText(
            stepViewTvSeries,
            getString(R.string.three), getString(tv.solvinia.mol3.real3.R.string.edit_pin_tv_series_groups)
        )
    }

    /**
     * Reports group setup as off for this screen, while the TV group setup screen returns true.
     */
    override fun isGroupSetupEnabled(): Boolean {
        return false
    }

    // 해당 type에 맞는 helper를 현재 helper로 지정한다.
    override fun onHelperSelected(helper: GroupSetupHelper) {
        // Index 0 selects the movie helper and 1 the series helper. Any index other than 0, 1 or 2
        // does nothing here.
        when (MathUtil.typeToIndex(helper.type)) {
            0 -> {
                applyHelper(helperMovie)
            }

            1 -> {
                applyHelper(helperSeries)
            }

            2 -> {
                // Leaving the pin step, the success screen replaces this one and is pushed on the
                // back stack, so Back returns here.
                parentFragmentManager.commit {
                    replace(
                        tv.solvinia.mol3.real3.R.id.fragment_container,
                        GroupSetupSuccessFragment(server),
                        "SetupSuccessFragment"
                    )
                    addToBackStack("SetupSuccessFragment")
                }
            }
        }
    }

    // UI 초기화
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // These views come from super.onCreateView, so their texts can be set only after it
        // returns.
        categorySubTitleTextView.text = getString(tv.solvinia.mol3.real3.R.string.to_pin_or_unpin_group)
        categoryDescTextView.text = getString(tv.solvinia.mol3.real3.R.string.pin_groups_desc)

        return view
    }

    override fun onStart() {
        super.onStart()
        Logger2.logInfo("PinSetupFragment", "onStart")
    }

    override fun onStop() {
        super.onStop()
        Logger2.logInfo("PinSetupFragment", "onStop")
    }

    override fun createAdapter(): ItemGridAdapter {
        // Pinned-item cells are used, and item clicks go to ClickDispatcher with this fragment and
        // code 14.
        return PinItemFactory().apply {
            onItemClickListener = ClickDispatcher(this@PinSetupFragment, 14)
        }
    }

    override fun getNextHelper(helper: GroupSetupHelper): GroupSetupHelper? {
        // Matching uses equals against the injected helpers. For example, helperSeries yields
        // helperMovie, helperMovie yields helperTv, and helperTv yields null, which ends the
        // chain.
        return when (helper) {
            helperSeries -> helperMovie
            helperMovie -> helperTv
            else -> null
        }
    }

    // Default Item 을 반환한다.
    override fun getDefaultHelper(): GridSectionProvider {
        // Each call builds a new provider with argument 1 and replaces helperTv, so getNextHelper
        // hands back this latest instance.
        helperTv = GridSectionProvider(1)
        return helperTv
    }

    companion object {
        const val MODE = 0
    }

    /**
     * This adapter changes only its presenter, which builds a PinnedItemView for each cell.
     */
    class PinItemFactory : ItemGridAdapter() {
        class PinnedItemPresenter : BaseGridItemPresenter() {
            override fun createView(context: Context): View? {
                return PinnedItemView(context, null, 0)
            }
        }

        override fun createPresenter(): Presenter? {
            return PinnedItemPresenter()
        }
    }
}
