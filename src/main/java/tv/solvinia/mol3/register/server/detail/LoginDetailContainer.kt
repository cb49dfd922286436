/*
 * Shows a server's URL, user ID and password in three rows, optionally masked. The constructor
 * sets each row's text size, icon and title, leaving "-" as the description. bindServerDetails
 * then overwrites those descriptions, and set always binds with masking on.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import app.live.group.Server
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real3.R
import java.util.Locale

class LoginDetailContainer : DetailItemContainerImpl {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        itemView1.setDescTextSize(R.dimen.content_mgr_server_detail_item_text_size_login)
        itemView2.setDescTextSize(R.dimen.content_mgr_server_detail_item_text_size_login)
        itemView3.setDescTextSize(R.dimen.content_mgr_server_detail_item_text_size_login)

        // The URL title is uppercased with Locale.ROOT, so the result does not depend on the
        // device locale.
        val urlTitle = context.resources.getString(R.string.url).uppercase(Locale.ROOT)
        itemView1.setIconAndTitle(R.drawable.ic_link_on, urlTitle)

        val userTitle = context.resources.getString(R.string.user_id)
        itemView2.setIconAndTitle(R.drawable.ic_person, userTitle)

        val passwordTitle = context.resources.getString(R.string.password)
        itemView3.setIconAndTitle(R.drawable.ic_lock_stroke, passwordTitle)
    }

    fun bindServerDetails(server: Server, isMasking: Boolean) {
        val url = server.url
        // The URL is masked for installer servers even when isMasking is false.
        val bindUrl = maskValue(url, server.installer || isMasking)
        DetailItemView.setDescText(itemView1, bindUrl)

        if (server is PtServer) {
            // For a non-PtServer, or when a value is empty, the row keeps its current text, which
            // is "-" right after construction.
            if (server.userId.isNotEmpty()) {
                val value = server.userId
                DetailItemView.setDescText(itemView2, maskValue(value, isMasking))
            }
            if (server.userPassword.isNotEmpty()) {
                val value = server.userPassword
                DetailItemView.setDescText(itemView3, maskValue(value, isMasking))
            }
        }
    }

    // maskingDefault = true
    override fun set(server: Server) {
        bindServerDetails(server, true)
    }

    companion object {
        // replaces every character with a dot when enabled
        @JvmStatic
        fun maskValue(value: String, isEnabled: Boolean): String {
            val bindValue: String
            if (isEnabled) {
                val maskBuilder = StringBuilder()
                for (i in value.indices) {
                    maskBuilder.append("\u25cf")
                }
                bindValue = maskBuilder.toString()
            } else {
                bindValue = value
            }
            return bindValue
        }
    }
}
