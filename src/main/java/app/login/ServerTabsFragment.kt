/*
 * Hosts two add-source tabs and swaps the matching BaseServerEditFragment into
 * modify_server_fragment_container. initContent wires each button's focus and click handling and
 * may open a tab chosen by startTab. It also installs a focus-search listener that routes D-pad
 * moves between the buttons, the embedded form and fallbackFocusView. showFragmentFor tags the
 * form by its button and gives it a ButtonFocusListener, so moving up out of the form returns to
 * that button. isEnabled steps focus outward one level, from form to button and from button to
 * fallbackFocusView.
 */
package app.login

import activity.Selectable
import activity.ViewFactory
import android.view.View
import android.widget.Button
import app.dialog3.MultiFocusListener
import app.ui.click2.ClickDispatcher
import tv.solvinia.mol3.cynolio.BaseVerticalGridView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.add.ModifyFragmentLayout

class ServerTabsFragment(
    private var startTab: Int,
    private val fallbackFocusView: BaseVerticalGridView
) : BaseModifyServerFragment(), Selectable {

    override val titleText: String
        get() = getString(R.string.content_sources)

    override fun initContent(layout: ModifyFragmentLayout) {
        addPortalButton.apply {
            // Focus on each button goes through MultiFocusListener, with the tag showFragmentFor
            // uses for that button and a fresh form instance.
            onFocusChangeListener = MultiFocusListener(
                addPortalButton,
                this@ServerTabsFragment,
                "AddPortalFragment",
                DebugAddServerFragment(false),
                1
            )
            setOnClickListener(ClickDispatcher(this@ServerTabsFragment, 16))
        }

        addPlaylistButton.apply {
            onFocusChangeListener = MultiFocusListener(
                addPlaylistButton,
                this@ServerTabsFragment,
                "AddPlayListFragment",
                PlaylistServerForm(),
                1
            )
            setOnClickListener(ClickDispatcher(this@ServerTabsFragment, 16))
        }

        // startTab opens a form once and is then reset to TAB_SECT_ADD_SERVER, so a later
        // initContent call on this instance does not reopen it. Any other value opens no form.
        when (startTab) {
            TAB_ADD_MAC_PORTAL -> {
                addPortalButton.isSelected = true
                showFragmentFor(addPortalButton, DebugAddServerFragment(true))
                startTab = TAB_SECT_ADD_SERVER
            }
            TAB_ADD_M3U_URL -> {
                addPlaylistButton.isSelected = true
                showFragmentFor(addPlaylistButton, PlaylistServerForm())
                startTab = TAB_SECT_ADD_SERVER
            }
        }

        layout.focusListener = object : ModifyFragmentLayout.FocusListener {
            override fun onFocusSearch(currentFocus: View?, direction: Int): View? {
                return when (direction) {
                    View.FOCUS_LEFT -> {
                        // Left leaves to fallbackFocusView only from the portal button; in every
                        // other case currentFocus is returned.
                        if (addPortalButton.hasFocus()) {
                            fallbackFocusView
                        } else currentFocus
                    }

                    View.FOCUS_DOWN -> {
                        // Down from either button enters the form container; from anywhere else
                        // the result is null.
                        if (addPortalButton.hasFocus() || addPlaylistButton.hasFocus()) {
                            fragmentContainer
                        } else null
                    }

                    View.FOCUS_RIGHT -> {
                        // Right from the playlist button yields null; elsewhere currentFocus is
                        // returned.
                        if (addPlaylistButton.hasFocus()) {
                            null
                        } else currentFocus
                    }

                    View.FOCUS_UP -> {
                        if (addPortalButton.hasFocus() || addPlaylistButton.hasFocus()) return null

                        if (fragmentContainer.hasFocus()) {
                            // Up from the form goes back to the button whose form is shown, found
                            // by the AddPlayListFragment tag. Any other case, including no tagged
                            // fragment, maps to the portal button.
                            if (parentFragmentManager.findFragmentByTag("AddPlayListFragment") != null) {
                                addPlaylistButton
                            } else addPortalButton
                        } else {
                            currentFocus
                        }
                    }

                    else -> currentFocus
                }
            }
        }
    }

    /**
     * Removes whatever form occupies the container and does nothing when the container is empty.
     */
    fun clearSelectedFragment() {
        parentFragmentManager.findFragmentById(R.id.modify_server_fragment_container)?.also { fragment ->
            parentFragmentManager.beginTransaction().also {
                it.remove(fragment)
            }.commit()
        }
    }

    fun showFragmentFor(button: Button, fragment: BaseServerEditFragment) {
        parentFragmentManager.beginTransaction().also {
            // This is set before the transaction commits, so the form's FOCUS_UP fallback exists
            // before its view is created.
            fragment.fallbackFocusListener = ButtonFocusListener(button)
            // The tag depends on button identity, and it is what the FOCUS_UP routing and
            // MultiFocusListener look up.
            it.replace(
                R.id.modify_server_fragment_container,
                fragment,
                if (button === addPlaylistButton) "AddPlayListFragment" else "AddPortalFragment"
            )
        }.commit()
    }

    override fun isEnabled(): Boolean {
        // Case one: a tab button holds focus. Only when this fragment's view also has focus does
        // it clear the form, deselect both buttons, send focus to fallbackFocusView and return
        // true.
        if (addPortalButton.hasFocus() || addPlaylistButton.hasFocus()) {
            if (view?.hasFocus() == true) {
                clearSelectedFragment()

                addPortalButton.isSelected = false
                addPlaylistButton.isSelected = false

                fallbackFocusView.requestFocus()

                return true
            }
            return false
        }

        // Case two: a shown, focused form sends focus to its tab button, chosen by form type. The
        // result is false when there is no form, when the form lacks focus, or when it is neither
        // type.
        val fragment = parentFragmentManager.findFragmentById(R.id.modify_server_fragment_container)
            ?: return false

        if (fragment.view?.hasFocus() != true) {
            return false
        }

        when (fragment) {
            is DebugAddServerFragment -> {
                addPortalButton.requestFocus()
            }

            is PlaylistServerForm -> {
                addPlaylistButton.requestFocus()
            }

            else -> return false
        }

        return true
    }

    /**
     * Supplies a form's FOCUS_UP fallback, which is always the button; every other direction
     * returns null.
     */
    class ButtonFocusListener(private val button: Button) : ViewFactory {
        override fun createView(direction: Int, focused: View?): View? {
            when (direction) {
                View.FOCUS_UP -> {
                    return button
                }
            }

            return null
        }
    }

    companion object {
        /**
         * TAB_ADD_MAC_PORTAL and TAB_ADD_M3U_URL select which form initContent opens, and
         * TAB_SECT_ADD_SERVER opens none.
         */
        const val TAB_ADD_MAC_PORTAL = 2
        const val TAB_ADD_M3U_URL = 3
        const val TAB_SECT_ADD_SERVER = 1
    }
}
