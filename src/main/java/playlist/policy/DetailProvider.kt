package playlist.policy

import androidx.appcompat.app.StreamHelperFactory

/** Holds the helper factory a playlist detail builds its favourite, option and history helpers with. */
internal class DetailProvider(val helpers: StreamHelperFactory)
