/*
 * Base for channels whose catch-up flag, fixed for subclasses, hides them.
 */
package channel.model

abstract class CatchupChannel(template: Template, val isCatchup: Boolean) : TvChannel(template) {

    final override fun isHidden() = isCatchup

    override fun toDetailString() = super.toDetailString() + ", isCatchup: " + isCatchup
}
