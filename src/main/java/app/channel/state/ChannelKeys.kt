package app.channel.state

import app.live.group.TnServer

class ChannelKeys {

    /**
     * Example: id 3 and enabled true give "3__<group>__true__".
     */
    companion object KeyBuilder {
        // Key made of the server's id, group and enabled state.
        @JvmStatic
        fun keyOf(s: TnServer): String =
            "${s.serverId}__${s.serverGroup}__${s.enable}__"
    }
}
