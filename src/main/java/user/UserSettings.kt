package user

import app.prefs2.PrefBackup

class UserSettings {
    companion object {
        /** The parental lock of adult groups (pref_settings_parent_lock_adult_group_, on by default). */
        object ParentalLock {
            fun isEnabled(): Boolean = PrefBackup.Settings2.ParentLockSettings.isAdultGroupLocked()
        }
    }
}
