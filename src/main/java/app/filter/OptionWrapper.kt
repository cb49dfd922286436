/*
 * Pairs a filter option with a flag that marks it disabled.
 */
package app.filter

data class OptionWrapper(
    val option: FilterOption,
    val isDisabled: Boolean,
) {
    /** An enabled option. */
    constructor(option: FilterOption) : this(option, false)
}
