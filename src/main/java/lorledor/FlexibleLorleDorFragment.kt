/*
 * Builds a two-column browse screen: a root grid on the left, shown only when isStemVisible is
 * true, and a stem grid on the right. Subclasses supply the adapters, sizes, colour and selection
 * handling. Selections in either grid reach the subclass only after half a second without a newer
 * selection, while every selection and focus change first runs the host view model's post-settling
 * callback. Key events go to child fragments first through the base class; channel up and down
 * keys that none of them consumed then jump the stem selection. onCreateView must run before the
 * other members, since it creates the presenters and the binding they use.
 */
package lorledor

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.lifecycle.lifecycleScope
import app.listeners.MultiActionListener
import app.vod.browsehost.BrowseHostViewModel
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLog
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.real3.databinding.FragmentLorleDorBinding
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import vod.grid.LazyVerticalGridPresenter

abstract class FlexibleLorleDorFragment : BaseBrowseFragment() {

    // The view model is shared with the enclosing FlexibleBrowseHostFragment, or the topmost parent
    val browseHostViewModel: BrowseHostViewModel by viewModels(
        ownerProducer = {
            var owner = parentFragment
            while (owner != null && owner !is FlexibleBrowseHostFragment) {
                // Reaching a fragment with no parent stops the walk and uses that topmost fragment
                // as the owner. If this fragment has no parent at all, the loop is skipped and the
                // error below is thrown.
                owner = owner.parentFragment ?: return@viewModels owner
            }
            owner ?: error("host owner must not be null")
        },
    )

    /**
     * This is set in onCreateView only when the stem is visible and stays null otherwise.
     */
    var headerAdapter: ObjectAdapter? = null
    lateinit var binding: FragmentLorleDorBinding
        private set

    /**
     * Both are assigned in onCreateView, so reading them earlier throws.
     */
    lateinit var stemAdapter: ObjectAdapter
    lateinit var stemGridPresenter: LazyVerticalGridPresenter
    /**
     * This stays null until onCreateView runs; selectPositionInGrid tolerates that for the root
     * grid.
     */
    private var rootGridPresenter: LazyVerticalGridPresenter? = null

    /**
     * This reads the presenter directly, so it is only valid once onCreateView has created the
     * stem presenter.
     */
    val stemSelectedPosition: Int
        get() = stemGridPresenter.selectedPosition2

    abstract fun createHeaderAdapter(): ObjectAdapter?
    abstract fun createStemAdapter(): ObjectAdapter?
    open fun onStemItemClicked(item: Any?) {}
    abstract fun onStemItemSelected(item: Any?)

    /** Selection in the root grid; by default handled like a stem selection. */
    open fun onRootItemSelected(item: Any?) = onStemItemSelected(item)
    /**
     * This decides both whether the root container is shown and whether the root grid gets an
     * adapter and listeners.
     */
    abstract fun isStemVisible(): Boolean
    abstract fun isNotificationShown(): Boolean

    /**
     * Each of these four returns -1 to leave the matching colour or width as the layout defines
     * it.
     */
    abstract fun getBackgroundColorRes(): Int
    abstract fun getRootWidthRes(): Int
    abstract fun getStemWidthRes(): Int
    abstract fun getNotificationWidthRes(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is held in a local until the end of the method, and the property is assigned
        // only after every view has been configured.
        val binding = FragmentLorleDorBinding.inflate(inflater, container, false)

        // When the stem is hidden, the presenter is still created, but without an adapter or
        // listeners.
        rootGridPresenter =
            LazyVerticalGridPresenter(binding.lorleDorRootContainer.root, R.id.browse_header_root_grid_view, false).apply {
                if (isStemVisible()) {
                    headerAdapter = createHeaderAdapter()
                    // This throws if the subclass returns no header adapter while the stem is
                    // visible.
                    adapter = requireNotNull(headerAdapter) { AppLog.trace() }
                    var rootSelectJob: Job? = null
                    // Every root selection runs the settling callback and moves the stem grid back
                    // to position 0 at once. The subclass hears of the selection only after the
                    // delay.
                    onItemSelectedListener =
                        { _, item, _, _ ->
                            browseHostViewModel.runPostSettlingCallback()

                            stemGridPresenter.scrollToPositionSafely(DEFAULT_POSITION)

                            rootSelectJob?.cancel()
                            rootSelectJob = viewLifecycleOwner.lifecycleScope.launch {
                                // Each new selection cancels the pending job, so with selections
                                // at 0 ms and 300 ms only the second reaches onRootItemSelected,
                                // at 800 ms. The jobs run in the view lifecycle scope, so pending
                                // ones are also dropped when the view is destroyed.
                                delay(500)
                                onRootItemSelected(item)
                            }
                        }

                    onFocusListener =
                        {
                            browseHostViewModel.runPostSettlingCallback()
                        }
                }
            }

        stemGridPresenter = LazyVerticalGridPresenter(binding.lorleDorStemContainer.root, R.id.browse_header_stem_grid_view, true)
        // Unlike the header adapter, a stem adapter is always required, and a null result throws.
        stemAdapter = requireNotNull(createStemAdapter())
        stemGridPresenter.adapter = stemAdapter
        var stemSelectJob: Job? = null
        // This uses the same half-second debounce as the root grid but leaves the other grid
        // alone.
        stemGridPresenter.onItemSelectedListener =
            { _, item, _, _ ->
                browseHostViewModel.runPostSettlingCallback()

                stemSelectJob?.cancel()
                stemSelectJob = viewLifecycleOwner.lifecycleScope.launch {
                    delay(500)
                    onStemItemSelected(item)
                }
            }
        stemGridPresenter.onFocusListener =
            {
                browseHostViewModel.runPostSettlingCallback()
            }
        // A click on a stem row marks that row selected and reaches onStemItemClicked.
        val stemClickListener = MultiActionListener(20, Ref.ObjectRef<Presenter.ViewHolder?>(), this)
        stemGridPresenter.setOnItemViewClickedListener { holder, item, rowHolder, row ->
            stemClickListener.onItemSelected(holder, item, rowHolder, row)
        }

        // The root container's visibility follows isStemVisible, and its width comes from
        // getStemWidthRes.
        binding.lorleDorRootContainer.root.let { root ->
            if (isStemVisible()) {
                root.visibility = View.VISIBLE
            } else {
                root.visibility = View.GONE
            }

            getStemWidthRes().let { widthRes ->
                if (-1 != widthRes) {
                    // The layout params are changed and assigned back so the view lays out again
                    // with the new width.
                    val newLayoutParams = root.layoutParams
                    newLayoutParams.width = root.resources.getDimensionPixelSize(widthRes)
                    root.layoutParams = newLayoutParams
                }
            }
        }

        // The stem container's width comes from getNotificationWidthRes.
        binding.lorleDorStemContainer.root.let { root ->
            getNotificationWidthRes().let { widthRes ->
                if (-1 != widthRes) {
                    val newLayoutParams = root.layoutParams
                    newLayoutParams.width = root.resources.getDimensionPixelSize(widthRes)
                    root.layoutParams = newLayoutParams
                }
            }
        }

        binding.lorleDorStemContainer.lorleDorNotification.let { root ->
            if (isNotificationShown()) {
                root.visibility = View.VISIBLE
            } else {
                root.visibility = View.GONE
            }
        }

        getBackgroundColorRes().let { colorRes ->
            if (-1 != colorRes) {
                // Passing null as the theme resolves the colour without theme attributes.
                binding.root.setBackgroundColor(ResourcesCompat.getColor(binding.root.resources, colorRes, null))
            }
        }

        // This sizes the fragment's own root view, applied after its children.
        getRootWidthRes().let { widthRes ->
            if (-1 != widthRes) {
                val newLayoutParams = binding.root.layoutParams
                newLayoutParams.width = binding.root.resources.getDimensionPixelSize(widthRes)
                binding.root.layoutParams = newLayoutParams
            }
        }

        this.binding = binding
        return binding.root
    }

    /**
     * This is always the stem grid's view id, and subclasses cannot change it.
     */
    final override fun getStemGridId() = R.id.browse_header_stem_grid_view

    /**
     * The channel-key handling below runs only if no child consumed the event, only on key down
     * and only while the stem grid has focus.
     */
    final override fun onKeyEvent(event: KeyEvent): Boolean {
        if (super.onKeyEvent(event)) return true

        if (event.action == KeyEvent.ACTION_DOWN) {
            with(stemGridPresenter) {
                if (gridView.hasFocus()) {
                    var to: Int
                    val objectAdapter = stemAdapter
                    // Only named and payload categories count as landing spots. minPos is the
                    // first of them, or -1 if the adapter holds none.
                    val keyPredicate: (Any) -> Boolean =
                        {
                            it is DashboardHostViewModel.Category2.NamedCategory || it is DashboardHostViewModel.Category2.PayloadCategory
                        }

                    val minPos = objectAdapter.indexOfFirstMatching(predicate = keyPredicate)
                    // This falls back to 0 when the grid is empty.
                    val lastPos = if (gridView.itemCount > 0) gridView.itemCount - 1 else DEFAULT_POSITION
                    val position = selectedPosition2

                    // Channel keys jump the selection by nine items and wrap around at either end
                    when (event.keyCode) {
                        // With position 3 and lastPos 20, the target is 12; it is kept if item 12
                        // is a category and becomes 13 otherwise. From 15 the target 24 is past
                        // the end, so the selection goes to 20. From 20 it wraps to minPos.
                        KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                            val targetIndex = position + 9
                            to = -1

                            if (position == lastPos) {
                                to = minPos
                            } else if (targetIndex <= lastPos) {
                                val obj = objectAdapter[targetIndex]
                                if (keyPredicate(obj)) {
                                    to = targetIndex
                                } else {
                                    to = targetIndex + 1
                                }
                            } else {
                                to = lastPos
                            }
                        }
                        // With minPos 2, position 12 targets 3, or 2 if item 3 is not a category.
                        // Position 5 targets -4, which is below both limits, so it goes to minPos.
                        // From minPos it wraps to lastPos.
                        KeyEvent.KEYCODE_CHANNEL_UP -> {
                            val targetIndex = position - 9
                            to = -1

                            if (position == minPos) {
                                to = lastPos
                            } else if (targetIndex >= minPos && targetIndex >= DEFAULT_POSITION) {
                                val obj = objectAdapter[targetIndex]
                                if (keyPredicate(obj)) {
                                    to = targetIndex
                                } else {
                                    to = targetIndex - 1
                                }
                            } else {
                                to = minPos
                            }
                        }
                        else -> {
                            to = -1
                        }
                    }

                    // Moves under nine items, such as 15 to 20, go through scrollToPositionSafely;
                    // longer ones, such as 3 to 12, set the selection directly. A target outside
                    // the grid is consumed without moving. Any attempted move returns true, while
                    // other keys or no move fall through to false.
                    if (to != -1 && position != to) {
                        if (abs(position - to) < 9) {
                            stemGridPresenter.scrollToPositionSafely(to)
                        } else if (to < DEFAULT_POSITION || to > gridView.itemCount - 1) {
                            return true
                        } else {
                            gridView.setSelectedPosition(to)
                        }
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * This is called from onViewCreated, after onCreateView has assigned binding. Up and down on
     * either grid, and left on the root grid, point back at the same grid, which keeps focus there
     * at those edges; right from the root reaches the stem and left from the stem returns.
     */
    final override fun setupFocusRouting() {
        binding.lorleDorRootContainer.lorleDorRootGridView.run {
            nextFocusUpId = id
            nextFocusDownId = id
            nextFocusLeftId = id
            nextFocusRightId = binding.lorleDorStemContainer.lorleDorStemGridView.id
        }
        binding.lorleDorStemContainer.lorleDorStemGridView.run {
            nextFocusUpId = id
            nextFocusDownId = id
            nextFocusLeftId = binding.lorleDorRootContainer.lorleDorRootGridView.id
            nextFocusRightId = View.NO_ID
        }
    }

    /**
     * Before onCreateView, a root request does nothing because the presenter is null, while a stem
     * request throws on the unassigned lateinit; any other tree value is only logged.
     */
    fun selectPositionInGrid(
        tree: Int,
        position: Int,
    ) {
        // Tree 0 is the root grid, tree 1 the stem grid
        when (tree) {
            0 -> rootGridPresenter?.scrollToPositionSafely(position)
            1 -> stemGridPresenter.scrollToPositionSafely(position)
            else -> AppLog.error("this tree(${tree}) must not be support")
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0

        /**
         * This scans the adapter from index 0 and returns the first matching index, or -1 for an
         * empty adapter or no match.
         */
        fun ObjectAdapter.indexOfFirstMatching(predicate: (item: Any) -> Boolean): Int {
            repeat(size()) { index ->
                if (predicate(get(index))) {
                    return index
                }
            }
            return -1
        }
    }
}
