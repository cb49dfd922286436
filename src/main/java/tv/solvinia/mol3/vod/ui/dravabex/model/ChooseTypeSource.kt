/*
 * Serializable wrapper around one Attribute, which must itself serialize for this to work.
 */
package tv.solvinia.mol3.vod.ui.dravabex.model

import java.io.Serializable

import tv.solvinia.mol3.dravaBex.language.Attribute

data class ChooseTypeSource(
    val attribute: Attribute,
): Serializable
