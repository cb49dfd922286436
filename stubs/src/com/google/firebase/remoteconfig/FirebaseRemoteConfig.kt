// Stand-in for firebase-config (not served here): remote config with no backend reachable. Values are the defaults set on this device; fetching brings nothing new, so activation reports false.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseRemoteConfig private constructor() {
    private val values = ConcurrentHashMap<String, String>()
    private val updateListeners = CopyOnWriteArrayList<ConfigUpdateListener>()

    @Volatile
    var configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    /** The value for [key], or "" when none is set. */
    fun getString(key: String): String = values[key] ?: ""

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        defaults.forEach { (key, value) -> values[key] = value.toString() }
        return Tasks.forResult(null)
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        configSettings = settings
        return Tasks.forResult(null)
    }

    /** Nothing is fetched, so no new values are activated. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    /** There is no fetched config waiting, so nothing is activated. */
    fun activate(): Task<Boolean> = Tasks.forResult(false)

    fun addOnConfigUpdateListener(listener: ConfigUpdateListener): ConfigUpdateListenerRegistration {
        updateListeners.add(listener)
        return ConfigUpdateListenerRegistration { updateListeners.remove(listener) }
    }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance

        /** Once defaults are stored, the caller's task completes with no value. */
        @JvmStatic
        fun e(unusedContainer: ConfigContainer): Task<Any?> = Tasks.forResult(null)

        /** Once a fetch has answered, the caller's task completes with no value. */
        @JvmStatic
        fun a(unusedFetchResponse: ConfigFetchHandler.FetchResponse): Task<Any?> = Tasks.forResult(null)

        /** Once a fetch with a given interval has answered, the caller's task completes with no value. */
        @JvmStatic
        fun c(unusedFetchResponse: ConfigFetchHandler.FetchResponse): Task<Any?> = Tasks.forResult(null)
    }
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long, val fetchTimeoutInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 12 * 60 * 60
        var fetchTimeoutInSeconds: Long = 60

        fun build(): FirebaseRemoteConfigSettings =
            FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds, fetchTimeoutInSeconds)
    }
}

interface ConfigUpdateListener {
    fun onUpdate(configUpdate: ConfigUpdate)

    fun onError(error: FirebaseRemoteConfigException)
}

interface ConfigUpdate {
    val updatedKeys: Set<String>
}

fun interface ConfigUpdateListenerRegistration {
    fun remove()
}

class FirebaseRemoteConfigException(message: String) : FirebaseException(message)
