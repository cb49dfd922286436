package channel.group

/**
 * shown starts with the constructor's value and changes through visible. Every subclass is custom,
 * since isCustom is final here.
 */
sealed class VisibleGroup(uid: Uid, name: String, private var shown: Boolean) : Group(uid, name) {
    final override fun isShown(): Boolean {
        return shown
    }

    final override fun isCustom() = true

    override fun describe(): String {
        val sb = StringBuilder()
        sb.append(super.describe())
        sb.append(", ")
        sb.append("isShown: ")
        sb.append(shown)

        return sb.toString()
    }

    /**
     * False unless a subclass overrides it.
     */
    open fun isHidden() = false

    val isHidden: Boolean
        @JvmName("isHiddenValue") get() = isHidden()

    /** Whether the group is shown; the same flag isShown() reads. */
    var visible: Boolean
        get() = shown
        set(value) {
            shown = value
        }

    /** True while the group is pinned to the top of its server's list; the same flag as pinned. */
    var isPinned: Boolean
        get() = pinned
        @JvmName("setPinnedFlag") set(value) {
            pinned = value
        }
}
