package tv.solvinia.mol3.vod.ui.dravabex.model

import java.io.Serializable

/**
 * Argument of the choose-language screen, the first step of an online subtitle search. It carries
 * no choice yet; all instances are equal.
 */
class ChooseLanguageSource : Serializable {
    override fun equals(other: Any?): Boolean = other is ChooseLanguageSource

    override fun hashCode(): Int = ChooseLanguageSource::class.java.name.hashCode()

    override fun toString(): String = "ChooseLanguageSource"
}
