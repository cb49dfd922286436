package app.live3

import org.json.JSONArray
import org.json.JSONObject
import stubs.portal.PortalServer
import tv.solvinia.mol3.XtreamAccount

/**
 * The portal stand-in serving its catalogue plus an adult live category "Adult" with one channel,
 * "Late Club" (the app takes a group whose name holds "adult" for an adult group).
 */
object AdultPortal {

    const val GROUP = "Adult"
    const val CHANNEL = "Late Club"

    fun start(): PortalServer = XtreamAccount.startPortal { json ->
        val root = JSONObject(json)
        root.getJSONArray("live_categories").put(JSONObject().put("id", "4").put("name", GROUP))
        root.getJSONArray("channels").put(
            JSONObject().put("id", 501).put("num", 5).put("name", CHANNEL).put("category_id", "4")
                .put("epg_id", "lateclub.stub").put("logo", "").put("added", "1700000000")
                .put("tv_archive", 0).put("archive_days", 0)
                .put("programmes", JSONArray().put(JSONObject().put("title", "Night Talk").put("desc", "Talk till late.").put("minutes", 60)))
        )
        root.toString()
    }
}
