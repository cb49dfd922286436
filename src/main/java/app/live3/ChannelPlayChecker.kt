/*
 * Decides whether a channel may start in the main view or in PiP, given what is already playing
 * and recording. TnChannelRules only refuses pairs of tuner channels, judging by transponder id
 * and whether a dual tuner is present. check maps those answers onto the codes 1, 2 and 3 and
 * reads the live, PiP and recording channels from LiveManager. BrowseDataMain and BrowseDataPip
 * are value holders that pair a result or a group with a channel.
 */
package app.live3

import androidx.fragment.app.TypeNames
import app.live2.LiveViewMode
import app.tuner.TunerManager
import channel.group.Group
import channel.model.FavChannel
import enums.EnumOrdinals
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel

object ChannelPlayChecker {
    object TnChannelRules {
        /**
         * Null or non-tuner channels on either side are always compatible. For example, tuner
         * channels on transponders 5 and 7 are compatible only with a dual tuner.
         */
        fun isCompatible(channel1: Channel?, channel2: Channel?): Boolean {
            if (channel1 is TnChannel) {
                if (channel2 !is TnChannel) {
                    return true
                }

                // channels on different transponders are only compatible with a dual tuner
                val isDualTuner = TunerManager.isDualTuner
                return if (channel1.tpId != channel2.tpId) {
                    isDualTuner
                } else {
                    true
                }
            }

            return true
        }

        // returns can play pip
        fun canPlayPip(
            pip: Channel,
            liveChannel: Channel?,
            recChannel: Channel?
        ): Boolean {
            if (pip !is TnChannel) {
                // can play Ott channel
                return true
            }

            val isDualTuner = TunerManager.isDualTuner
            return if (isDualTuner) {
                // With a dual tuner, PiP is allowed whenever live is not a tuner channel, nothing
                // tuner-based is recording, recording and live share a transponder, or the PiP
                // shares live's transponder.
                if (liveChannel !is TnChannel || recChannel == null || recChannel !is TnChannel ||
                    recChannel.tpId == liveChannel.tpId || pip.tpId == liveChannel.tpId
                ) {
                    true
                } else if (pip == recChannel || pip.tpId != recChannel.tpId) {
                    false
                } else {
                    true
                }
            } else {
                // With a single tuner, a non-tuner live channel allows any PiP; otherwise the PiP
                // must share live's transponder and must not be the recorded channel.
                if (liveChannel !is TnChannel) {
                    true
                } else if (pip == recChannel || liveChannel.tpId != pip.tpId) {
                    false
                } else {
                    true
                }
            }
        }
    }

    /** The result codes of check. */
    object State {
        /**
         * check returns these values as literals, so changing them means changing check too.
         */
        const val PLAYABLE = 1
        const val UNPLAYABLE = 2
        /** The channel conflicts with the channel being recorded. */
        const val RESTRICTED = 3
    }

    // result codes: 1 playable, 2 rejected, 3 conflicts with the recording channel
    fun check(channel: Channel, playType: LiveViewMode): Int {
        // FavChannel instances, and the channel LiveManager reports as the last channel, both fall
        // through to 2.
        if (channel !is FavChannel) {
            val ret: Int
            val liveManager = LiveManager.getInstance()
            if (!liveManager.isLastChannel(channel)) {
                // Ordinal 0 is checked against the PiP and recording channels, and ordinal 1 goes
                // through canPlayPip; any other ordinal throws.
                when (playType.ordinal) {
                    0 -> {
                        // A channel already shown in PiP gives 2. Otherwise the result is 3 if it
                        // clashes with the recording channel, for example a single tuner with the
                        // recording on another transponder.
                        ret = if (channel != liveManager.pipState.channel) {
                            if (TnChannelRules.isCompatible(
                                    channel,
                                    LiveManager.getRecController().getCurrentChannel()
                                )
                            ) {
                                1
                            } else {
                                3
                            }
                        } else {
                            2
                        }
                    }

                    1 -> {
                        ret = if (TnChannelRules.canPlayPip(
                                channel,
                                liveManager.liveInfo.currentChannel,
                                LiveManager.getRecController().getCurrentChannel()
                            )
                        ) {
                            1
                        } else {
                            2
                        }
                    }

                    else -> throw IllegalArgumentException("invalid play type")
                }

                return ret
            }
        }

        return 2
    }

    class BrowseDataMain(
        @JvmField val ret: Int,
        @JvmField
        val channel: Channel?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BrowseDataMain) return false

            if (ret != other.ret) return false
            if (channel != other.channel) return false

            return true
        }

        override fun hashCode(): Int {
            // The hash combines EnumOrdinals.ordinalOf(ret) with the channel's hash, matching
            // equals, which compares ret and channel.
            var result = EnumOrdinals.ordinalOf(ret)
            result = 31 * result + (channel?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "BrowseDataMain(ret=${TypeNames.channelPlayCheckResult(ret)}, channel=$channel)"
        }
    }

    class BrowseDataPip(
        @JvmField
        val channel: Channel,
        @JvmField
        val group: Group
    ) {
        /**
         * Equality and the hash both use group and channel.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BrowseDataPip) return false

            if (group != other.group) return false
            if (channel != other.channel) return false
            return true
        }

        override fun hashCode(): Int {
            var result = group.hashCode()
            result = 31 * result + channel.hashCode()
            return result
        }

        override fun toString(): String {
            return "BrowseDataPip(group=$group, channel=$channel)"
        }
    }
}
