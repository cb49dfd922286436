/*
 * Shows a server's expiry date and the times of its last EPG and content updates. The constructor
 * builds a date formatter with a yyyyMMdd pattern for the current locale, hides every row icon and
 * sets titles with "-" placeholders. set fills the rows from the server and the server database.
 * resetItemViews undoes the changes set can make to the expiry row.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import date.DateFormatter
import app.server.ExpireDataFormatter
import app.live.group.Server
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider
import java.lang.ref.WeakReference
import java.util.Locale

class StatusContainer : DetailItemContainerImpl {
    /**
     * Built once in the constructor and used for both update-time rows.
     */
    val dateFormat: DateFormatter

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val contextRef = WeakReference(context)
        val datePattern = StringBuilder()
            .append("yyyy")
            .append("MM")
            .append("dd")
            .toString()

        // current locale of the app
        val locale: Locale = android.support.v4.media.session.LocaleAndLogHelpers.requireCurrentLocale(
            requireNotNull(contextRef.get()),
            "getInstance().getCurrentLocale(context)"
        )
        dateFormat = DateFormatter(locale, datePattern)
        itemView1.hideIcon()
        itemView2.hideIcon()
        itemView3.hideIcon()

        val expiresTitle = context.resources.getString(R.string.expires)
        itemView1.setTitleResetDesc(expiresTitle)

        val lastEpgUpdateTitle = context.resources.getString(R.string.last_epg_update)
        itemView2.setTitleResetDesc(lastEpgUpdateTitle)

        val lastContentsUpdateTitle = context.resources.getString(
            R.string.last_contents_update
        )
        itemView3.setTitleResetDesc(lastContentsUpdateTitle)
    }

    /**
     * set may swap the first title for the expired text and recolour its description, so both are
     * restored here along with the placeholders.
     */
    override fun resetItemViews() {
        super.resetItemViews()

        val title = context.resources.getString(R.string.expires)
        itemView1.setTitle(title)
        val textColor = context.resources.getColor(R.color.common_text, null)
        itemView1.setDescTextColor(textColor)
    }

    override fun set(server: Server) {
        // Servers without groups leave every row as it is.
        if (server.hasGroups()) {

            if (server is PtServer) {
                val expire = ExpireDataFormatter(context).describeExpiry(server)
                // The expired title needs both a positive expiry time and a negative
                // remainingDays, such as -3. A null or non-negative value keeps the current title,
                // which is not reset here.
                if (server.expireTimeMs > 0) {
                    if (expire.remainingDays != null && expire.remainingDays < 0) {
                        val value = context
                            .resources.getString(R.string.expired)
                            .uppercase(Locale.ROOT)
                        itemView1.setTitle(value)
                    }
                }

                DetailItemView.setDescText(itemView1, expire.expireDate)
                // A null colour keeps whatever colour the row already has.
                expire.expireDateTextColor?.let {
                    itemView1.setDescTextColor(context.resources.getColor(it, null))
                }
            }

            // These database lookups run for any Server with groups, not only for a PtServer.
            val value = MolProvider.getServerDb().getLastSuccessEpgUpdateTimeMs(
                server.id
            )
            // A time of zero or less is shown as "-" instead of a formatted date.
            val bindEpgUpdate: String = if (value <= 0) {
                "-"
            } else {
                dateFormat.format(value)
            }

            DetailItemView.setDescText(itemView2, bindEpgUpdate)
            val bindContentsUpdate: String
            val updateTime =
                MolProvider.getServerDb().getApplyTimeMs(server.id)

            bindContentsUpdate = if (updateTime <= 0) {
                "-"
            } else {
                dateFormat.format(updateTime)
            }

            DetailItemView.setDescText(itemView3, bindContentsUpdate)
        }
    }
}
