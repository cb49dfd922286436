package tv.solvinia.mol3.universalsearch.ui.prepare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.navigation.fragment.findNavController
import app.prepare.UniversalSearchFragmentBase
import app.prepare.WordPresenter
import app.sports.tour.ClickListener
import app.util.launchWithLifecycle
import hilt.base.UsHostFragment
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.Word

/**
 * The first screen of the universal search: the words searched before, newest as stored, and a
 * button that clears them. Picking a word searches it again; once the host moves to its
 * sub-screen, this screen navigates to the results.
 */
class UsPrepareFragment : UniversalSearchFragmentBase() {

    /** The host's view model, owned by the enclosing [UsHostFragment]. */
    val model: UsHostViewModel by viewModels(
        ownerProducer = {
            var owner = parentFragment
            while ((owner !is UsHostFragment) && owner !== null)
                owner = owner.parentFragment ?: break
            checkNotNull(owner) { "host owner must not be null" }
        }
    )

    val viewModelDelegate: Lazy<UsPrepareViewModel> = viewModels()

    /** Compares words for the grid's adapter when a new list replaces the old one. */
    val state: Lazy<UsPrepareState> = lazy { UsPrepareState() }

    /** Two entries are the same word when their queries match. */
    class UsPrepareState : DiffCallback<Word>() {
        override fun areItemsTheSame(oldItem: Word, newItem: Word): Boolean =
            oldItem.query == newItem.query

        override fun areContentsTheSame(oldItem: Word, newItem: Word): Boolean =
            oldItem == newItem
    }

    private val wordAdapter = ArrayObjectAdapter(WordPresenter())

    private lateinit var gridView: VerticalGridView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        val clearButton = Button(context).apply {
            setText(R.string.delete_all)
            isFocusable = true
            setOnClickListener(ClickListener(this@UsPrepareFragment, 3))
        }
        gridView = VerticalGridView(context).apply {
            id = R.id.word_grid_view
            setNumColumns(1)
            adapter = ItemBridgeAdapter(wordAdapter).apply {
                setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                    override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder) {
                        viewHolder.itemView.isFocusable = true
                        viewHolder.itemView.setOnClickListener {
                            val item = viewHolder.item
                            // A new Word is built from the query alone, as for the crumbs.
                            if (item is Word) {
                                model.dispatcher(UsHostViewModel.Action.Search(Word(item.query)))
                            }
                        }
                    }
                })
            }
        }
        root.addView(clearButton, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(gridView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewReady() {
        val repository = viewModelDelegate.value.repository
        viewLifecycleOwner.launchWithLifecycle {
            // Each stored list replaces the grid's items; the grid takes focus only with items.
            repository.dao.observeAll().collect { list ->
                wordAdapter.setItems(list, state.value)
                gridView.isFocusable = wordAdapter.size() > 0
            }
        }
        viewLifecycleOwner.launchWithLifecycle {
            model.uiState
                .distinctUntilChangedBy { it.currentScreen }
                .filter { it.currentScreen is UsHostViewModel.Screen.SubScreen }
                .collect {
                    findNavController().navigate(R.id.nav_fragment_us_result)
                }
        }
    }
}
