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

    /** The stored code (same as code). */
    val value: Int
        get() = code

    val isTv: Boolean
        @JvmName("isTvType") get() = this == TV

    val isRadio: Boolean
        @JvmName("isRadioType") get() = this == RADIO
}
