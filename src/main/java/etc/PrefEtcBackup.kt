package etc

import app.live2.LivePrefs
import app.prefs.Preferences.BackupProvider

/** The settings groups written to the "etc" part of a backup; PrefBackup.restore reads them back. */
object PrefEtcBackup {
    /** One settings group in a backup. */
    class EtcPrefItem(private val provider: BackupProvider) {
        /** The group's entries as JSON members without braces, e.g. "a":1,"b":true. */
        fun toBackupString(): String = BackupProvider.BackupSerializer.toJson(provider)
    }

    /** The same groups, in the same order, as PrefBackup.restore reads. */
    val etcPrefItems: List<EtcPrefItem>
        get() = LivePrefs.jsonPreferenceItems.map(::EtcPrefItem)
}
