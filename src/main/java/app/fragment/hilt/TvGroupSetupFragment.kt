/*
 * Runs the TV group-editing step of the setup wizard, showing a checkbox cell for each group on
 * the shared setup base. Hilt injects the series and movie helpers, while getDefaultHelper builds
 * the TV helper. Choosing a helper maps its type to an index: 0 and 1 swap in the movie or series
 * helper, and 2 hands off to the pin intro screen on the back stack. getNextHelper follows series,
 * movie, TV, then null.
 */
package app.fragment.hilt

import android.content.Context
import android.view.View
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
import tv.solvinia.mol3.register.groupsetup.CheckBoxItemView
import tv.solvinia.settings.R
import calvevio.CalveVioHelperTypeThree
import calvevio.CalveVioHelperTypeTwo

@AndroidEntryPoint
class TvGroupSetupFragment(server: Server) : HiltFragmentBase(server) {
    /**
     * This is set only by getDefaultHelper. getNextHelper reads it for the movie helper, so
     * getDefaultHelper must have run first or the access throws.
     */
    lateinit var helperTv: GridSectionProvider

    @Inject
    lateinit var helperSeries: CalveVioHelperTypeThree

    @Inject
    lateinit var helperMovie: CalveVioHelperTypeTwo

    // 초기 데이터 설정
    override fun initData() {
        GroupSetupFragment.setStepItemText(
            stepViewTv,
            getString(R.string.one), getString(tv.solvinia.mol3.real3.R.string.edit_tv_groups)
        )
        GroupSetupFragment.setStepItemText(
            stepViewVod,
            getString(R.string.two), getString(tv.solvinia.mol3.real3.R.string.edit_vod_groups)
        )
        GroupSetupFragment.setStepItemText(
            stepViewTvSeries,
            getString(R.string.three), getString(tv.solvinia.mol3.real3.R.string.edit_tv_series_groups)
        )
    }

    /**
     * Enables group setup for this screen; the pin setup screen returns false.
     */
    override fun isGroupSetupEnabled(): Boolean {
        return true
    }

    // 해당 type에 맞는 helper를 현재 helper로 지정한다.
    override fun onHelperSelected(helper: GroupSetupHelper) {
        // Indexes outside 0 to 2 fall through without any action.
        when (MathUtil.typeToIndex(helper.type)) {
            0 -> {
                applyHelper(helperMovie)
            }

            1 -> {
                applyHelper(helperSeries)
            }

            2 -> {
                // After the TV groups, the wizard moves on to the pin intro instead of finishing,
                // and Back returns to this screen.
                parentFragmentManager.commit {
                    replace(
                        tv.solvinia.mol3.real3.R.id.fragment_container,
                        PinSetupIntroFragment(server),
                        "PinSetupIntroFragment"
                    )
                    addToBackStack("PinSetupIntroFragment")
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The log tag is GroupSetupFragment, not this class name, so search that tag when tracing
        // this screen.
        Logger2.logInfo("GroupSetupFragment", "onStart")
    }

    override fun onStop() {
        super.onStop()
        Logger2.logInfo("GroupSetupFragment", "onStop")
    }

    override fun createAdapter(): ItemGridAdapter {
        return TvItemFactory().apply {
            // Item clicks reach ClickDispatcher with code 12, not the 14 used by the pin screen.
            onItemClickListener = ClickDispatcher(this@TvGroupSetupFragment, 12)
        }
    }

    override fun getNextHelper(helper: GroupSetupHelper): GroupSetupHelper? {
        return when (helper) {
            helperSeries -> helperMovie
            helperMovie -> helperTv
            else -> null
        }
    }

    override fun getDefaultHelper(): GridSectionProvider {
        // Each call builds a new provider with argument 0 and replaces helperTv; the pin screen
        // passes 1 instead.
        helperTv = GridSectionProvider(0)
        return helperTv
    }

    companion object {
        const val MODE = 0
    }

    /**
     * Supplies a presenter that draws each cell as a CheckBoxItemView.
     */
    class TvItemFactory : ItemGridAdapter() {
        class CheckBoxItemPresenter : BaseGridItemPresenter() {
            override fun createView(context: Context): View? {
                return CheckBoxItemView(context, null)
            }
        }

        override fun createPresenter(): Presenter? {
            return CheckBoxItemPresenter()
        }
    }
}
