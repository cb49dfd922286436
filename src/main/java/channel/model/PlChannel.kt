/*
 * TV channel of type 5 whose detail string adds its adult and EPG flags to TvChannel's.
 */
package channel.model

class PlChannel(template: Template) : TvChannel(template) {

    override val channelType = 5
    override val typeName = "PlChannel"

    override fun toDetailString() = buildString {
        append("PlChannel[")
        append(super.toDetailString())
        append(", isAdult: ").append(isAdult)
        append(", hasEpg: ").append(hasEpg)
        append(']')
    }

}
