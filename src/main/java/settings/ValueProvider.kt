package settings

/**
 * SettingsItem.value reads this again on every access and never caches it.
 */
interface ValueProvider {
    fun getValue(): String

    /** True when the value is shown struck through; false unless the item says otherwise. */
    fun isAvailable(): Boolean = false
}
