/*
 * Shows a confirm-and-refresh dialog for one channel. The OK button's ButtonClickListener starts
 * the server refresh and switches the view to its loading state. A ChannelRefreshListener in
 * ServerWrapper's shared list dismisses the dialog when the refresh fails or succeeds. The
 * listener joins that list in onCreate and leaves it in onDestroy. The view fields are set only in
 * onCreateView, so the click handler may touch them only after the view exists.
 */
package app.dialog3

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.channel.state.ServerWrapper
import channel.model.StkChannel
import tv.solvinia.mol3.real3.R

class ChannelRefreshDialog(val channel: StkChannel, private val keyListener: DialogInterface.OnKeyListener): DialogFragment() {
    /**
     * One instance is kept so that onDestroy can find and remove the same object from the shared
     * list.
     */
    private val refreshListener = ChannelRefreshListener(this)
    lateinit var titleView: TextView
    lateinit var messageView: TextView
    lateinit var buttonContainer: View
    lateinit var okButton: Button
    lateinit var cancelButton: Button
    lateinit var loadingView: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)

        val listeners: MutableList<ServerWrapper.ServerRegisterListener> = ServerWrapper.registerListeners
        // The contains check keeps a repeated onCreate from registering this listener twice.
        if(!listeners.contains(refreshListener)) {
            listeners.add(refreshListener)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Sets the caller's key listener on the dialog; pressing OK later replaces it with one
        // that consumes every key while refreshing.
        dialog.setOnKeyListener(keyListener)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_channel_refresh, container, false)
        titleView = view.findViewById(R.id.dialog_title_dialog_channel_refresh)
        messageView = view.findViewById(R.id.dialog_message_dialog_channel_refresh)
        buttonContainer = view.findViewById(R.id.container_dialog_channel_refresh_button)
        okButton = view.findViewById(R.id.first_btn_dialog_channel_refresh)
        cancelButton = view.findViewById(R.id.second_btn_dialog_channel_refresh)
        loadingView = view.findViewById(R.id.loading_view_dialog_channel_refresh)
        // Starts as the channel name; the OK handler replaces it with the refreshing text.
        titleView.text = channel.name
        okButton.setOnClickListener(ButtonClickListener(this, ButtonClickListener.BUTTON_CLICK_FIRST))
        cancelButton.setOnClickListener(ButtonClickListener(this, ButtonClickListener.BUTTON_CLICK_SECOND))
        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        val listeners: MutableList<ServerWrapper.ServerRegisterListener> = ServerWrapper.registerListeners
        listeners.remove(refreshListener)
    }

    companion object {
        /** The value of an unset option, as in Ac3AlertDialog. */
        const val NO_VALUE = 0
    }
}
