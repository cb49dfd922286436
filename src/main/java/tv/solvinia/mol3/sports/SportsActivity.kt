/*
 * Hosts the sports screens: onCreate installs a load callback on the view model, registers the
 * view model's default cache listener with SportsCache, starts the cache load and binds the layout
 * views. Each callback posts view changes to the main thread; once the cache is loaded it commits
 * the first fragment, which is RootFragment or, when the intent carries a start command,
 * RootFragment followed by GameCenterFragment. Fragments call back into the activity to cross-fade
 * the background, set the title and league panel, push fragments and open YouTube channels. Key
 * codes 183 and 184 and the back key are first routed by the topmost fragment that is not a
 * SupportRequestManagerFragment.
 */
package tv.solvinia.mol3.sports

import app.sports2.VerticalGridItem
import android.content.ActivityNotFoundException
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import activity.Selectable
import app.ui.dialog.SettingsDialogCallback
import com.google.android.youtube.player.YouTubeIntents
import app.dialog3.TwoButtonDialog
import com.bumptech.glide.manager.SupportRequestManagerFragment
import football.CompetitionRound
import football.CompetitionTeamCache
import gamecenter.GameCenterFragment
import gamecenter.SportsAlarmManager
import app.util.AppHelpers
import sports.individual.IndividualSportsCache as IndividualSportsDefaultCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.listeners.MultiActionListener
import app.screen.Logger2
import app.prefs.Preferences
import sports.SportsCache
import sportsui.GridAdapter
import sportsui.GridAdapterVertical
import app.sports2.InjectableSportsActivity
import app.sports2.RootFragment
import app.sports2.SportsClickListener
import app.sports2.SportsEditFavoritesFragment
import app.sports2.SportsTitleListener
import app.di.StringUtils
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService
import tv.solvinia.mol3.sports.league.SportsLoadFailView
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.MClog

class SportsActivity : InjectableSportsActivity() {

    companion object {
        const val initialValue: Int = 0
    }
    private lateinit var containerView: View
    lateinit var titleContainer: CommonTitleView
    lateinit var leagueInfo: LeagueInfoView
    lateinit var contentsContainer: View
    /**
     * Holds the most recent cross-fade so the next call can flatten it before building a new one;
     * it stays null until the first transition.
     */
    private var backgroundTransition: TransitionDrawable? = null
    lateinit var loadingView: View
    lateinit var loadFailView: SportsLoadFailView
    val viewModel: SportsViewModel by viewModels()
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Cross-fades from the current background to drawable over 300 ms. An earlier transition is
     * first replaced by its target layer, so transitions never nest. Example: with background B, a
     * call with A builds [B, A]; a later call with C sets the background to A, resets the old fade
     * and then builds [A, C].
     */
    fun setBackgroundWithTransition(drawable: Drawable?) {
        backgroundTransition?.let { oldTransition ->
            val existingDrawable = oldTransition.getDrawable(1)
            containerView.setBackground(existingDrawable)
            oldTransition.resetTransition()
        }
        val mBackgrounds = arrayOf(containerView.background, drawable)
        val newTransition = TransitionDrawable(mBackgrounds)
        containerView.background = newTransition
        newTransition.startTransition(300)
        backgroundTransition = newTransition
    }

    /**
     * Chooses the drawable by enum ordinal, not by constant name, so reordering SportsType changes
     * which background each sport gets. Ordinals 0, 1 and anything above 10 fall through to
     * bg_sports_ft.
     */
    fun setBackgroundForSport(sportsType: SportsType) {
        val resId = when (sportsType.ordinal) {
            2 -> R.drawable.bg_sports_bb
            3 -> R.drawable.bg_sports_am
            4 -> R.drawable.bg_sports_bk
            5 -> R.drawable.bg_sports_ih
            6 -> R.drawable.bg_sports_ms
            7 -> R.drawable.bg_sports_ck
            8 -> R.drawable.bg_sports_as
            9 -> R.drawable.bg_sports_tn
            10 -> R.drawable.bg_sports_gf
            else -> R.drawable.bg_sports_ft
        }
        setBackgroundWithTransition(ContextCompat.getDrawable(this, resId))
    }

    /**
     * A blank title hides the title line, title and subtitle. A non-blank title only goes through
     * setTitle, and this method does not itself make those views visible again.
     */
    fun updateTitle(title: String) {
        if (StringUtils.isBlank(title)) {
            titleContainer.titleLine.visibility = View.GONE
            titleContainer.titleView.visibility = View.GONE
            titleContainer.subTitleView.visibility = View.GONE
        } else titleContainer.setTitle(title)
    }

    /**
     * The viewModel property already produces a JVM getter named getViewModel, so this explicit
     * function needs a different JVM name to avoid a signature clash.
     */
    @JvmName("getSportsViewModel")
    fun getViewModel(): SportsViewModel {
        return viewModel
    }

    /**
     * The channel id is found in CompetitionTeamCache under the current sport's sportsKey, then in
     * compMap or teamMap depending on isCompetition. A missing sport entry or a missing key both
     * end in the not_found toast.
     */
    fun startYouTubeChannel(key: String, isCompetition: Boolean) {
        val type = viewModel.currentSports.sportsType

        val value: String? = CompetitionTeamCache.cache[type.sportsKey]?.let {
            if (isCompetition) {
                it.compMap[key]
            } else {
                it.teamMap[key]
            }
        }

        if (value != null) {
            // The intent is pinned to the TV YouTube package, so a device without that package
            // throws ActivityNotFoundException. That exception is caught below and shown as the
            // youtube_is_disabled toast instead of crashing.
            val intent = YouTubeIntents.createChannelIntent(this, value).apply {
                setPackage("com.google.android.youtube.tv")
            }

            val success = try {
                startActivity(intent)
                true
            } catch (e: ActivityNotFoundException) {
                AppHelpers.logDebug("MolUtils", "startYouTubeChannel error: $e")
                false
            }

            if (!success) {
                Toast.makeText(this@SportsActivity, R.string.youtube_is_disabled, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this@SportsActivity, R.string.not_found, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Stores title under TITLE_BUNDLE_KEY, either in the fragment's existing arguments or in a new
     * Bundle set on it. Then it adds the fragment over the hidden one, so the hidden fragment
     * keeps its view and returns when the back stack is popped.
     */
    fun replaceFragment(fragment: Fragment, hideFragment: Fragment, title: String) {
        val arguments = fragment.arguments?.apply {
            putString("TITLE_BUNDLE_KEY", title)
        } ?: Bundle().also {
            it.putString("TITLE_BUNDLE_KEY", title)
            fragment.setArguments(it)
        }

        // executePendingTransactions returns true when it had queued transactions to run. In that
        // case nothing is committed for this call and the fragment is not shown.
        if (!supportFragmentManager.executePendingTransactions()) {
            supportFragmentManager.commit {
                addToBackStack(fragment.javaClass.getName())
                // The last two animations are the pop animations, so going back slides in the
                // opposite direction to going forward.
                setCustomAnimations(
                    R.anim.fade_in_with_slide_right,
                    R.anim.fade_out_with_slide_left,
                    R.anim.fade_in_with_slide_left,
                    R.anim.fade_out_with_slide_right
                ).hide(hideFragment).add(R.id.activity_sports_contents_container, fragment)
            }
        }
    }

    /**
     * With updateValue set, selectedLeague must be non-null, otherwise requireNotNull throws. A
     * CompetitionRound league gives its first item's key and rounds; any other league is cast to
     * Tour and gives its first tour season's key. first() throws on an empty list, and the cast
     * throws for any other league type.
     */
    fun updateLeagueInfo(show: Boolean, updateValue: Boolean) {
        if (updateValue) {
            val cache = requireNotNull(viewModel.selectedLeague)
            leagueInfo.setLeague(cache)
            val sports = cache.league
            val info = if (sports is CompetitionRound) {
                val season = sports.items.first()
                SportsViewModel.TeamSportsSeason(season.key, season.rounds)
            } else {
                SportsViewModel.SeasonInfo((sports as IndividualSportsDefaultCache.Tour).tourSeasons.first().key)
            }
            viewModel.setSeason(info)
        }
        // Visibility is applied whether or not the league data was refreshed.
        leagueInfo.visibility = if (show) View.VISIBLE else View.GONE
    }

    // 183 and 184 are the red and green remote keys
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Every other key code goes straight to the default dispatch.
        if (event != null && (event.keyCode == 183 || event.keyCode == 184)) {
            // The handling target is the last fragment in the manager's list that is not a SupportRequestManagerFragment.
            val currentFragment = supportFragmentManager.fragments.findLast { it !is SupportRequestManagerFragment }

            // With no eligible fragment the keys keep their default handling.
            when (currentFragment) {
                null -> {
                    return super.dispatchKeyEvent(event)
                }

                is GameCenterFragment -> {
                    // Only key-up in selection mode is handled. Key-down, and any event outside
                    // selection mode, returns false without calling super, so the views never
                    // receive these keys while the game center is on top.
                    if (event.action == KeyEvent.ACTION_UP && currentFragment.isSelectionMode) {
                        when (event.keyCode) {
                            183 -> {
                                // The first alarm of the first group is the reference state; an
                                // empty grid or an empty first group makes this index throw.
                                val isIndividualChecked = (((currentFragment.gridView.adapter as GridAdapter).items[0] as VerticalGridItem.BaseGridItem).presenter.items[0] as SportsAlarmService.SportsAlarmItem).isChecked
                                // True when no alarm in any group differs from the reference
                                // state.
                                val isAllIndividualSame =! (((currentFragment.gridView.adapter as GridAdapter).items.any { item -> (item as VerticalGridItem.BaseGridItem).presenter.items.any { i -> (i as SportsAlarmService.SportsAlarmItem).isChecked != isIndividualChecked } }))

                                // Uniform selections flip and mixed ones become all selected.
                                // Example: [true, true] gives all false, [false, false] gives all
                                // true, and [true, false] gives all true.
                                val newSelection = if (isAllIndividualSame) !isIndividualChecked else true
                                (currentFragment.gridView.adapter as GridAdapter).items.forEach { group ->
                                    (group as VerticalGridItem.BaseGridItem).presenter.items.forEach { individual -> (individual as SportsAlarmService.SportsAlarmItem).isChecked = newSelection }
                                }
                                // The checked flags are changed in place on the items, so the
                                // adapter must be refreshed before the grid shows them.
                                currentFragment.refreshAdapter()
                                return true
                            }
                            184 -> {
                                // Collects the alarm ids of every checked item across all groups,
                                // in grid order.
                                val selectedIds = (currentFragment.gridView.adapter as GridAdapter).items.flatMap { group ->
                                    (group as VerticalGridItem.BaseGridItem).presenter.items.map { it as SportsAlarmService.SportsAlarmItem }.filter { it.isChecked }.map { it.alarm.alarmId }
                                }

                                if (selectedIds.isEmpty()) {
                                    Toast.makeText(currentFragment.requireContext(), R.string.no_event_selected, Toast.LENGTH_SHORT).show()
                                } else {
                                    // The confirmation dialog is shown unless the preference is
                                    // false; it defaults to true when unset. The dialog offers a
                                    // do-not-show-again option, and its callback receives action
                                    // code 13, the selected ids and the fragment.
                                    if (Preferences.getBooleanPref("sports_alarm_delete_dialog_show", true)) {
                                        Logger2.logInfo("GameCenterFragment", "showDeleteDialog")
                                        val deleteDialog = TwoButtonDialog(currentFragment.getString(R.string.delete_reminder),
                                            currentFragment.getString(R.string.msg_delete_confirm),
                                            null,
                                            currentFragment.getString(R.string.delete),
                                            currentFragment.getString(R.string.cancel),
                                            R.drawable.ic_round_border_notification_default,
                                            1,
                                            currentFragment.getString(R.string.do_not_show_again))

                                        deleteDialog.callback = SettingsDialogCallback(deleteDialog, 13, selectedIds, currentFragment)
                                        deleteDialog.showDialog(currentFragment.childFragmentManager, "TwoButtonDialog", currentFragment.activity)
                                    } else {
                                        // Without the dialog, the alarms are removed at once and
                                        // selection mode is left straight away.
                                        SportsAlarmManager.removeAlarms(ArrayList(selectedIds))
                                        currentFragment.updateSelectionMode(false)
                                    }
                                }
                                return true
                            }
                        }
                    }
                    return false
                }
                is SportsEditFavoritesFragment -> {
                    // Only key-up of 184 is handled here; key 183 and key-down events return false
                    // without reaching the views.
                    if (event.action == KeyEvent.ACTION_UP && event.keyCode == 184) {

                        // The remove dialog appears only when at least one favorite league or team
                        // exists.
                        if (currentFragment.viewModel.favoriteLeagues.isEmpty() && currentFragment.viewModel.favoriteTeams.isEmpty()) {
                            Toast.makeText(currentFragment.requireContext(), R.string.no_favorites, Toast.LENGTH_SHORT).show()
                        } else {
                            Logger2.logInfo("SportsEditFavoritesFragment", "showRemoveDialog")
                            val removeDialog = TwoButtonDialog(currentFragment.getString(R.string.remove_favorites),
                                currentFragment.getString(R.string.msg_remove_favorites),
                                null,
                                currentFragment.getString(R.string.ok),
                                currentFragment.getString(R.string.cancel),
                                R.drawable.ic_round_border_delete,
                                1,
                                null)

                            // The dialog's result is handled by MultiActionListener with action
                            // code 15 and the fragment.
                            removeDialog.callback = MultiActionListener(15, removeDialog, currentFragment)
                            removeDialog.showDialog(currentFragment.childFragmentManager, "TwoButtonDialog", currentFragment.activity)
                        }
                        return true
                    }
                    return false
                }

                else -> return super.dispatchKeyEvent(event)
            }
        } else {
            return super.dispatchKeyEvent(event)
        }
    }

    /**
     * A Selectable fragment whose isEnabled() is true absorbs the back key, because the activity
     * then does nothing. When it is false, or the top fragment is not Selectable, the default back
     * handling runs.
     */
    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.fragments.findLast { it !is SupportRequestManagerFragment }
        if (currentFragment is Selectable) {
            if (!currentFragment.isEnabled()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sports)
        // Every callback body runs in scope on Dispatchers.Main, so view changes happen on the
        // main thread whichever thread reports the load state.
        viewModel.cacheCallback = object : SportsViewModel.CacheLoadCallback {
            override fun onLoading() {
                scope.launch {
                    loadingView.visibility = View.VISIBLE
                }
            }

            override fun onLoaded() {
                scope.launch {
                    loadingView.visibility = View.GONE
                    loadFailView.visibility = View.GONE
                    // A start command builds two commits: RootFragment is added without a back
                    // stack entry, then GameCenterFragment replaces it in a back-stacked commit.
                    // Going back from the game center therefore restores RootFragment.
                    if (intent.getStringExtra("start_command") != null) {
                            supportFragmentManager.commit {
                               add(R.id.activity_sports_contents_container, RootFragment().apply {
                                   arguments = Bundle().apply {
                                       putString("TITLE_BUNDLE_KEY", this@SportsActivity.getString(R.string.game_day))
                                   }
                               })
                           }
                           supportFragmentManager.commit {
                               replace(R.id.activity_sports_contents_container, GameCenterFragment().apply {
                                   arguments = Bundle().apply {
                                       // The alarm id is passed on unchanged, and -1 stands in
                                       // when the intent has none.
                                       putInt("tv.solvinia.mol3.alarm.EXTRA_SPORTS_ALARM_ID", intent.getIntExtra("tv.solvinia.mol3.alarm.EXTRA_SPORTS_ALARM_ID", -1))
                                       putString("TITLE_BUNDLE_KEY", this@SportsActivity.getString(R.string.game_center))
                                   }
                               }, "GameCenterFragment")
                               addToBackStack(GameCenterFragment::class.java.name)
                           }
                   } else {
                           // A normal launch shows only RootFragment, with no back stack entry.
                           supportFragmentManager.commit {
                               replace(R.id.activity_sports_contents_container, RootFragment().apply {
                                   arguments = Bundle().apply {
                                       putString("TITLE_BUNDLE_KEY", this@SportsActivity.getString(R.string.game_day))
                                   }
                               }, "RootFragment")
                           }
                   }
                    // Once content is present, the plain bg_sports background is set directly
                    // instead of through a cross-fade.
                    containerView.background = ContextCompat.getDrawable(this@SportsActivity, R.drawable.bg_sports)
                }
            }

            // Both failure callbacks show the same icon and message and hide the loading view.
            override fun onLoadFailed() {
                scope.launch {
                    loadFailView.setLoadFailContent(R.drawable.ic_info_gray_small, R.string.failed_to_load_data, null)
                    loadingView.visibility = View.GONE
                    loadFailView.visibility = View.VISIBLE
                }
            }

            override fun onLoadFailedCustomCache() {
                scope.launch {
                    loadFailView.setLoadFailContent(R.drawable.ic_info_gray_small, R.string.failed_to_load_data, null)
                    loadingView.visibility = View.GONE
                    loadFailView.visibility = View.VISIBLE
                }
            }
        }

        // register the default cache listener once, then request the default cache
        val listener = viewModel.defaultCacheListener
        // Listeners are compared by equality. A listener that is already registered is logged and
        // not added again, so repeated creation does not deliver each cache event twice.
        val registered = SportsCache.defaultCacheListeners.firstOrNull { it == listener }
        if (registered != null) {
            MClog.e("SportsProvider", "registerListener fail (already listener) - listener: $registered")
        } else {
            SportsCache.defaultCacheListeners.add(listener)
        }
        MClog.r("SportsProvider", "requestSportsDefaultCache state: ${SportsCache.state}")
        // Dispatchers.Main queues rather than runs launched blocks inline, so a callback fired
        // while onCreate is running still executes after the lateinit views below are assigned.
        // The load itself runs in SportsCache's own scope rather than one tied to this activity.
        SportsCache.scope.launch {
            SportsCache.loadSportsDefaultCache()
        }
        containerView = findViewById(R.id.sports_activity_container)
        loadingView = findViewById(R.id.sports_loading_view)
        loadFailView = findViewById(R.id.sports_load_fail_view)
        contentsContainer = findViewById(R.id.activity_sports_contents_container)
        // The title bar starts hidden. The title bar's button listener gets 0 and the league
        // panel's listener below gets 1.
        titleContainer = (findViewById<CommonTitleView>(R.id.activity_sports_title_container)).apply {
            setOnButtonClickListener(SportsClickListener(this@SportsActivity, 0))
            setFocusSearchListener(SportsTitleListener(this@SportsActivity))
            visibility = View.GONE
        }
        leagueInfo =
            (findViewById<LeagueInfoView>(R.id.league_info_container)).apply {
                setOnBtnClickListener(SportsClickListener(this@SportsActivity, 1))
            }
    }
}
