/*
 * Reacts to real-time remote config updates by activating the fetched values and then reapplying
 * the sports server settings.
 */
package analytics

import app.screen.Logger2
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException

class RemoteConfigUpdateListener : ConfigUpdateListener {
    override fun onUpdate(configUpdate: ConfigUpdate) {
        Logger2.logInfo("FirebaseMgr", "onUpdate")

        // The complete listener runs whether activation succeeds or fails, so the settings are
        // reread from whichever values are active.
        FirebaseMgr.remoteConfig.activate().addOnCompleteListener {
            FirebaseMgr.updateRemoteSportsServer()
        }      .addOnFailureListener {  }
    }

    override fun onError(error: FirebaseRemoteConfigException) {
        Logger2.logInfo("FirebaseMgr", "onError error:${error}")
    }
}
