package tv.solvinia.mol3.live.epg

import app.live2.ChannelType
import tv.solvinia.mol3.live.channel.Channel

//유효하지 않은 채널 uid와 빈 값으로 구성된 더미 epg
abstract class EpgDummy : Epg(Channel.Uid(-1, -1, -1L, ChannelType.NONE), "", "", 0L, 0L, 0L, "", false) {
}
