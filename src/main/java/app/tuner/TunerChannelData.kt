/*
 * An immutable record of one service's identifiers, display numbering and tuning parameters; as a
 * data class it gets equals, copy and toString.
 */
package app.tuner

import app.live2.ChannelType

data class TunerChannelData(
    val serviceId: Long,
    val streamType: ChannelType,
    val orgNetId: Int,
    val tpId: Int,
    val tsId: Int,
    val displayName: String,
    val majorNum: Int,
    val minorNum: Int,
    val tunerType: Int,
    val freq: Int,
    val bandwidth: Int,
    val tpChNum: Int
)
