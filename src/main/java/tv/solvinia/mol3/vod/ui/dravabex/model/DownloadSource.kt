/*
 * Serializable pairing of a Subtitle target with an Attribute; both fields must serialize too.
 */
package tv.solvinia.mol3.vod.ui.dravabex.model

import java.io.Serializable

import tv.solvinia.mol3.dravaBex.language.Attribute
import tv.solvinia.onlinesubtitles.Subtitle

data class DownloadSource(
    val target: Subtitle,
    val attribute: Attribute,
): Serializable
