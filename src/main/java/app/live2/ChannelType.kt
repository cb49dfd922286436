package app.live2

enum class ChannelType(val code: Int) {
    NONE(-1),
    TV(0),
    RADIO(1);

    companion object ChannelTypeParser {
        /**
         * Any code other than -1, 0 or 1 throws rather than mapping to NONE.
         */
        fun fromCode(code: Int): ChannelType {
            return when (code) {
                -1 -> NONE
                0 -> TV
                1 -> RADIO
                else -> throw Exception("invalid value: $code")
            }
        }
    }

    fun isTv(): Boolean = this == TV
    fun isRadio(): Boolean = this == RADIO

    /** Radio groups show their classic list as a grid; TV ones as a list. */
    fun isGridStyle(): Boolean = this == RADIO

    /** TV and radio are the tuner's stream types; NONE is no stream. */
    fun isTunerStreamType(): Boolean = this == TV || this == RADIO

    /** Audio/video synchronization applies to TV streams. */
    fun isDelaySupported(): Boolean = this == TV

    /** The stored code (same as code). */
    val value: Int
        get() = code

    val isTv: Boolean
        @JvmName("isTvType") get() = this == TV

    val isRadio: Boolean
        @JvmName("isRadioType") get() = this == RADIO
}
