package playlist.policy

import androidx.appcompat.app.s_2

/** Holds the helper factory a playlist detail builds its favourite, option and history helpers with. */
internal class DetailProvider(val helpers: s_2)
