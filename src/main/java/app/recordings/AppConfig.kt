package app.recordings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.HeadersSupportFragment
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.BaseOnItemViewSelectedListener
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridView

/**
 * The browse screen base of the recordings browser: leanback's browse fragment with hooks for
 * the screen's own title view (createTitleView), for the header panel opening or closing
 * (onUserVisibilityChanged) and for each change of selection (animateButtonContainer), and with
 * its headers and rows reachable under the names the screen uses.
 */
abstract class AppConfig : BrowseSupportFragment() {

    /** The header panel as the screen styles it. */
    class HeadersAccess(private val owner: AppConfig) {
        private val fragment: HeadersSupportFragment?
            get() = owner.headersSupportFragment

        var backgroundColor: Int = 0
            set(value) {
                field = value
                gridView?.setBackgroundColor(value)
            }

        var backgroundColorSet: Boolean = false

        val gridView: VerticalGridView?
            get() = fragment?.verticalGridView

        var presenterSelector: PresenterSelector?
            get() = fragment?.presenterSelector
            set(value) {
                fragment?.presenterSelector = value
            }

        /** Told when another header is selected. */
        var headerSelectedListener: BaseOnItemViewSelectedListener<Any>? = null

        /** Rebinds the header rows to the current presenter selector. */
        fun updateAdapter() {
            val headers = fragment ?: return
            headers.presenterSelector?.let { headers.presenterSelector = it }
        }
    }

    /** The rows panel as the screen's click set-up reaches it. */
    class BrowseRowsFragment {
        class RowsMainFragmentAdapter(val fragment: RowsSupportFragment)
    }

    var headersStyled = false
    var brandColorSet = false

    val headersFragment = HeadersAccess(this)

    val showingHeaders: Boolean
        get() = isShowingHeaders

    /** The browse rows (the adapter). */
    val browseAdapter get() = adapter

    /** The rows panel once it exists, else null. */
    val mainFragmentAdapter: BrowseRowsFragment.RowsMainFragmentAdapter?
        get() = rowsSupportFragment?.let { BrowseRowsFragment.RowsMainFragmentAdapter(it) }

    var itemClickListener: OnItemViewClickedListener?
        get() = onItemViewClickedListener
        set(value) {
            onItemViewClickedListener = value
        }

    private var selectedListener: BaseOnItemViewSelectedListener<Any>? = null

    /**
     * Told of every selection; each selection then runs animateButtonContainer, and while the
     * headers show, the header listener hears it too.
     */
    var itemSelectedListener: BaseOnItemViewSelectedListener<Any>?
        get() = selectedListener
        set(value) {
            selectedListener = value
            setOnItemViewSelectedListener(SelectionRelay(this))
        }

    var headerPresenterSelector: PresenterSelector? = null
        @JvmName("headerPresenterSelectorValue") set(value) {
            field = value
            if (value != null) setHeaderPresenterSelector(value)
        }

    private class SelectionRelay(private val owner: AppConfig) : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            owner.selectedListener?.onItemSelected(itemViewHolder, item, rowViewHolder, row)
            if (owner.isShowingHeaders) {
                owner.headersFragment.headerSelectedListener?.onItemSelected(itemViewHolder, item, rowViewHolder, row)
            }
            owner.animateButtonContainer()
        }
    }

    fun getRowsFragment(): RowsSupportFragment = requireNotNull(rowsSupportFragment)

    /** Runs after each selection change. */
    open fun animateButtonContainer() {
    }

    /** Runs when the header panel opens or closes, and when the screen is shown. */
    open fun onUserVisibilityChanged(headersShown: Boolean, userVisible: Boolean) {
    }

    /** The title view; leanback's own unless the screen gives its own. */
    open fun createTitleView(inflater: LayoutInflater, parent: BrowseFrameLayout): View =
        super.onInflateTitleView(inflater, parent, null)

    override fun onInflateTitleView(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): View =
        if (parent is BrowseFrameLayout) createTitleView(inflater, parent)
        else super.onInflateTitleView(inflater, parent, savedInstanceState)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBrowseTransitionListener(object : BrowseTransitionListener() {
            override fun onHeadersTransitionStop(withHeaders: Boolean) {
                onUserVisibilityChanged(withHeaders, isResumed)
                animateButtonContainer()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (headersFragment.backgroundColorSet) {
            headersFragment.gridView?.setBackgroundColor(headersFragment.backgroundColor)
        }
    }

    override fun onResume() {
        super.onResume()
        onUserVisibilityChanged(isShowingHeaders, true)
    }
}

/** The rows panel's grid. */
val RowsSupportFragment.gridView: VerticalGridView
    get() = requireNotNull(verticalGridView)

/** Whether the rows panel's views exist yet. */
val RowsSupportFragment.viewsCreated: Boolean
    get() = view != null
