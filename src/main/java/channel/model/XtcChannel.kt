/*
 * Catch-up channel of type 4 that wraps the inherited detail string in its own bracketed name.
 */
package channel.model

class XtcChannel(template: Template, isCatchup: Boolean) : CatchupChannel(template, isCatchup) {
    override val channelType = 4
    override val typeName = "XtcChannel"

    override fun toDetailString() = buildString {
        append("XtcChannel[")
        append(super.toDetailString())
        append(']')
    }
}
