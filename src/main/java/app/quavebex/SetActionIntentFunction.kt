/*
 * Attaches a SchemeLinkActivity deep-link intent to every programme in a row. Each intent carries
 * channel type 0 and the programme's externalId and groupUid, which LiveHistoryChannel fills with
 * the channel uid and the history group.
 */
package app.quavebex

import android.content.Context
import android.content.Intent
import tv.solvinia.mol3.deeplink.SchemeLinkActivity
import tv.solvinia.mol3.quaveBex.QuaveBexManager

class SetActionIntentFunction(private val context: Context) :
    (QuaveBexManager.QuaveBexData, Long) -> Unit {
    override fun invoke(quaveBexData: QuaveBexManager.QuaveBexData, focus: Long) {
        for (program in quaveBexData.programs) {
            val intent = Intent(context, SchemeLinkActivity::class.java)
            intent.putExtra("channel_type", 0)
            intent.putExtra("unique_channel_id", program.externalId)
            intent.putExtra("group_id", program.groupUid)
            program.actionIntent = intent
        }
    }
}
