/*
 * Asks for a user id and password for a PtServer and restarts initialisation with them. Fields are
 * prefilled from the server when it already has values. OK checks that both fields are non-empty,
 * showing a toast otherwise. It then reads the server and dialog back from the MultiActionListener
 * set by the opener, stores the credentials on that server, dismisses the dialog and calls
 * initServer. The title button only dismisses.
 */
package app.login

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.channel.state.ServerWrapper
import app.dialog3.BaseBlurDialogFragment
import app.listeners.MultiActionListener
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real3.R

class ConnectReqLoginDialog(server: PtServer) : BaseBlurDialogFragment() {
    val server: PtServer?
    lateinit var userIdEdit: EditText
    lateinit var passwordEdit: EditText
    lateinit var passwordIconContainer: RelativeLayout
    lateinit var passwordIcon: ImageView
    var listener: LoginListener? =
        null

    init {
        this.server = server
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val style = DialogFragment.STYLE_NO_TITLE
        val theme = R.style.DialogFragmentTheme
        // Style is set in onCreate because a DialogFragment applies it when it builds its dialog,
        // which happens after this point.
        setStyle(style, theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(
            R.layout.dialog_connect_req_login,
            container, false
        )

        val titleView =
            rootView.findViewById<View?>(R.id.common_title_view_connect_login_req_dialog) as CommonTitleView
        titleView.setTitle(this.getString(R.string.login))
        titleView.setOnButtonClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })

        userIdEdit =
            rootView.findViewById(R.id.login_user_id_edit)
        passwordEdit = rootView.findViewById(R.id.login_password_edit)
        passwordIconContainer = rootView.findViewById(R.id.login_password_icon_container)
        passwordIcon = rootView.findViewById(R.id.login_password_icon)

        val okButton = rootView.findViewById<View>(R.id.login_button_ok) as Button
        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // With no listener set, OK does nothing and the dialog stays open.
                if (listener == null) {
                    return
                }

                val userIdText = if (userIdEdit.getText() == null
                ) null
                else
                    userIdEdit.getText().toString()
                val passwordText = if (passwordEdit.getText() == null
                ) null
                else
                    passwordEdit.getText().toString()

                // TextUtils.isEmpty is true for both null and "", so the `!!` below cannot fail
                // once both checks pass.
                if (TextUtils.isEmpty(userIdText)) {
                    Toast.makeText(
                        requireContext(),
                        R.string.enter_user_id,
                        Toast.LENGTH_SHORT
                    ).show()

                    return
                } else if (TextUtils.isEmpty(passwordText)) {
                    Toast.makeText(
                        requireContext(),
                        R.string.enter_password,
                        Toast.LENGTH_SHORT
                    ).show()

                    return
                }

                // The listener must be a MultiActionListener whose first value is a PtServer and
                // second this dialog type, or the casts throw.
                val mal = this@ConnectReqLoginDialog.listener as MultiActionListener?
                val server = mal!!.first as PtServer
                val dialog = mal.second as ConnectReqLoginDialog


                server.userId = userIdText!!
                server.userPassword = passwordText!!
                dialog.dismiss()

                ServerWrapper.getServerWrapper().initServer(
                    server
                )
            }
        })

        if (server != null) {
            // Only non-empty stored values are copied in, so an empty field keeps its hint.
            if (TextUtils.isEmpty(
                    server!!.userId
                ) == false
            ) {
                userIdEdit.setText(server!!.userId)
            }
            if (TextUtils.isEmpty(
                    server!!.userPassword
                ) == false
            ) {
                passwordEdit.setText(server!!.userPassword)
            }
        }

        passwordIconContainer.setOnClickListener(PasswordVisibilityToggle(this))

        return rootView
    }

    override fun onResume() {
        super.onResume()

        // Focus goes to the user id field each time the dialog resumes.
        userIdEdit.requestFocus()
    }

    /**
     * Declares no members; the OK handler relies on the listener's concrete type instead.
     */
    interface LoginListener
}
