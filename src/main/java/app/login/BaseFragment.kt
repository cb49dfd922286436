package app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.register.server.add.ModifyFragmentLayout

/**
 * The edit-source screen: the same frame as the add-source screen, whose subclass gives the
 * title and places the edit form in [initContent].
 */
abstract class BaseFragment : Fragment() {

    abstract fun getTitleText(): String

    lateinit var addPortalButton: Button
    lateinit var addPlaylistButton: Button
    lateinit var fragmentContainer: FrameLayout

    abstract fun initContent(layout: ModifyFragmentLayout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val views = ModifyServerViews(requireContext(), getTitleText())
        addPortalButton = views.addPortalButton
        addPlaylistButton = views.addPlaylistButton
        fragmentContainer = views.fragmentContainer
        initContent(views.layout)
        return views.layout
    }
}
