package tv.solvinia.mol3.vod.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import app.search.detail.HostFragmentBase
import tv.solvinia.mol3.real3.R

/**
 * Screen of one stream found by search: the overview (backdrop, title, plot) above the detail
 * rows. Both children share this fragment's [StreamSearchHostViewModel].
 */
class StreamSearchHostFragment : HostFragmentBase() {

    val viewModel: StreamSearchHostViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created with the fragment, before the children ask for it.
        viewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val overviewDock = FragmentContainerView(context).apply { id = R.id.browse_header_dock }
        val detailDock = FragmentContainerView(context).apply { id = R.id.browse_contents_dock }
        root.addView(
            overviewDock,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        root.addView(
            detailDock,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        )
        // After recreation the child fragment manager puts the children back itself.
        if (childFragmentManager.findFragmentById(R.id.browse_header_dock) == null) {
            childFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.browse_header_dock, StreamSearchOverviewFragment())
                .replace(R.id.browse_contents_dock, StreamSearchDetailFragment())
                .commit()
        }
        return root
    }

    override fun getStemGridId(): Int = View.NO_ID

    override fun setupFocusRouting() {}
}
