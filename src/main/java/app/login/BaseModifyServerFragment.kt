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
 * The add-source screen: a title, the add-portal and add-playlist tabs and the form container.
 * Subclasses give the title and set up the tabs and the form in [initContent].
 */
abstract class BaseModifyServerFragment : Fragment() {

    abstract val titleText: String

    lateinit var addPortalButton: Button
    lateinit var addPlaylistButton: Button
    lateinit var fragmentContainer: FrameLayout

    abstract fun initContent(layout: ModifyFragmentLayout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val views = ModifyServerViews(requireContext(), titleText)
        addPortalButton = views.addPortalButton
        addPlaylistButton = views.addPlaylistButton
        fragmentContainer = views.fragmentContainer
        initContent(views.layout)
        return views.layout
    }
}
