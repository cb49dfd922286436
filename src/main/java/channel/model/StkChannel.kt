/*
 * Catch-up channel of type 3 that also records whether channel refresh is available and adds that
 * flag to its detail string.
 */
package channel.model

class StkChannel(
    template: Template,
    isCatchup: Boolean,
    val isChRefreshAvailable: Boolean
) : CatchupChannel(template, isCatchup) {

    override val channelType = 3
    override val typeName = "StkChannel"

    override fun toDetailString() = buildString {
        append("StkChannel[")
        append(super.toDetailString())
        append(", isChRefreshAvailable: ").append(isChRefreshAvailable)
        append(']')
    }
}
