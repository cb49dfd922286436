/*
 * Hosts the universal search screen. onCreate and onNewIntent each replace search_nav_host with a
 * fresh UsHostFragment whose arguments are the intent extras, so a new intent restarts the search
 * UI. Back presses go first to fragments implementing BackPressFragment, and the activity handles
 * them only if none consumes them. The companion builds the launching intent and packs module ids,
 * crumbs, initial search and screen index as extras.
 */
package tv.solvinia.mol3.universalsearch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.commit
import hilt.base.BackPressFragment
import hilt.base.HiltActivityBase
import hilt.base.UsHostFragment
import app.mapper.registerFactory
import ui.model.ModuleType
import app.search.trace.StackTraceFormatter
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.model.Word

class UsActivity : HiltActivityBase() {

    init {
        // This runs in the instance initializer, so it happens at construction, before onCreate.
        registerFactory { StackTraceFormatter() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_universal_search)

        supportFragmentManager.commit {
            setReorderingAllowed(true)
            replace(R.id.search_nav_host, UsHostFragment().apply { arguments = intent.extras })
        }
    }

    override fun onBackPressed() {
        // any stops at the first fragment that returns true, so later fragments are not asked.
        val passedBackPressed = supportFragmentManager.fragments.any { fragment ->
            fragment is BackPressFragment && fragment.onBackPressed()
        }

        if (!passedBackPressed) {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        if (intent != null) {
            // setIntent makes later getIntent calls return this intent instead of the one that
            // started the activity.
            setIntent(intent)

            supportFragmentManager.commit {
                setReorderingAllowed(true)
                replace(R.id.search_nav_host, UsHostFragment().apply { arguments = intent.extras })
            }
        }

        super.onNewIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {

        fun start(context: Context, moduleType: ModuleType) {
            startWithDefaults(context, moduleType)
        }

        /**
         * By default every module type is contained, queries are allowed, there are no crumbs, the
         * initial search is a Word with an empty query, and the main screen opens first.
         */
        fun startWithDefaults(
            context: Context,
            moduleType: ModuleType,
            contains: List<ModuleType> = ModuleType.values().toList(),
            isQueryAllowed: Boolean = true,
            wordCrumbs: Collection<Searchable> = emptyList(),
            initialSearch: Searchable = Word("", Long.MIN_VALUE),
            initialScreen: UsHostViewModel.Screen = UsHostViewModel.Screen.MainScreen
        ) {
            val intent = Intent(context, UsActivity::class.java).apply {
                putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_QUERY_ALLOWED", isQueryAllowed)
                // Module types travel as their int moduleId values; contains is flattened into an
                // IntArray and the crumbs into a Parcelable array.
                putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_MODULE_ID", moduleType.moduleId)
                putExtra(
                    "tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_CONTAINS_MODULE_ID",
                    contains.map { it.moduleId }.toIntArray()
                )
                putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_WORD_CRUMBS", wordCrumbs.toTypedArray())
                putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_INITIAL_SEARCH", initialSearch)
                // The screen is passed as its index rather than as the object.
                putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_INITIAL_SCREEN", initialScreen.index)
            }

            context.startActivity(intent)
        }
    }
}
