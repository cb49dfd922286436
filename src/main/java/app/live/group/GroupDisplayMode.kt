/*
 * Display modes with their integer codes; only SIMPLE_ONLY reports isSimpleOnly.
 */
package app.live.group

enum class GroupDisplayMode(val code: Int) {
    UNKNOWN(-1),
    NORMAL(0),
    SIMPLE_ONLY(1),
    ;

    val isSimpleOnly: Boolean
        get() = this == SIMPLE_ONLY
}
