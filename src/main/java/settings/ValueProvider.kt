package settings

/**
 * SettingsItem.value reads this again on every access and never caches it.
 */
interface ValueProvider {
    val value: String
    fun isAvailable(): Boolean
}
