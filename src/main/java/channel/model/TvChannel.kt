/*
 * Base for channels built from a Template. The template's uid, name, numbers and lock flag are
 * passed to Channel, while the adult, logo and EPG values are kept as fields. Every subclass uses
 * the logo URL as its label and the adult flag as its blocked state, since these overrides are
 * final.
 */
package channel.model

import tv.solvinia.mol3.live.channel.Channel

abstract class TvChannel(template: Template) : Channel(
    uid = template.uid,
    name = template.name,
    numberMajor = template.majorNum,
    numberMinor = template.minorNum,
    isLocked = template.isLocked
) {
    val isAdult = template.isAdult
    val logoUrl = template.logoUrl
    val hasEpg = template.hasEpg

    final override fun getLabel() = logoUrl

    final override fun isBlocked() = isAdult

    override fun toDetailString(): String {
        return super.toDetailString() +
            ", isAdult:" + isAdult +
            ", hasEpg:" + hasEpg +
            ", logoUrl:" + logoUrl
    }

    data class Template(
        val uid: Channel.Uid,
        var name: String?,
        val majorNum: Int,
        val minorNum: Int = 0,
        val isLocked: Boolean,
        val isAdult: Boolean,
        val hasEpg: Boolean,
        val logoUrl: String
    )
}
