/*
 * Favourite entry for a channel that is no longer present, carrying its logo and adult flag. An
 * empty name falls back to the uid's text, and the logo URL serves as its label.
 */
package channel.model

import tv.solvinia.mol3.live.channel.Channel

class DisappearedFavChannel(uid: Channel.Uid, name: String, val logoUrl: String, val isAdult: Boolean) :
    FavChannel(uid, name.ifEmpty { uid.toString() }) {

    override val typeName = "DisappearedFavChannel"

    override fun getLabel() = logoUrl

    override fun toDetailString() = buildString {
        append("DisappearedFavChannel[")
        append(super.toDetailString())
        append(", ").append(uid)
        append(", logoUrl:").append(logoUrl)
        append(", isAdult:").append(isAdult)
        append(']')
    }
}
