/*
 * Creates the views in code and places them in ModifyFragmentLayout with RelativeLayout rules: the
 * title at the top, a horizontal row of the two tabs below it, and the form container below the
 * tabs filling the rest. Callers take the views from the fields and return layout as the screen.
 */
package app.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.add.ModifyFragmentLayout

/**
 * The frame of the add and edit source screens: a title, the add-portal and add-playlist tab
 * buttons under it, and the container the source form is placed in.
 */
internal class ModifyServerViews(context: Context, title: String) {
    val layout = ModifyFragmentLayout(context, null)
    val titleView = TextView(context)
    val addPortalButton = Button(context)
    val addPlaylistButton = Button(context)
    val fragmentContainer = FrameLayout(context)

    init {
        // A generated id is needed because the tab row's BELOW rule refers to the title by id.
        titleView.id = View.generateViewId()
        titleView.text = title
        layout.addView(
            titleView,
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        val tabs = LinearLayout(context)
        tabs.id = View.generateViewId()
        tabs.orientation = LinearLayout.HORIZONTAL
        addPortalButton.setText(R.string.server_type_portal)
        addPlaylistButton.setText(R.string.server_type_playlist)
        tabs.addView(addPortalButton)
        tabs.addView(addPlaylistButton)
        layout.addView(
            tabs,
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.BELOW, titleView.id)
            }
        )

        // A fixed resource id, unlike the generated ones, lets fragment transactions place the
        // form into this container.
        fragmentContainer.id = R.id.modify_server_fragment_container
        layout.addView(
            fragmentContainer,
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                // Placed below the tabs and matching the parent, the container takes the space
                // left under them.
                addRule(RelativeLayout.BELOW, tabs.id)
            }
        )
    }
}
