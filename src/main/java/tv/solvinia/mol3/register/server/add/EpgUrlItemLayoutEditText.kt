package tv.solvinia.mol3.register.server.add

import android.content.Context
import tv.solvinia.mol3.real3.R

/**
 * A text row for one EPG (XMLTV) url of a playlist, added and removed by the form at run time.
 */
class EpgUrlItemLayoutEditText(context: Context) : ItemLayoutEditText(context, null) {
    init {
        setIconAndTitle(R.drawable.selectable_ic_epg, R.string.epg_url)
        setHint(context.getString(R.string.enter_epg_url))
    }
}
