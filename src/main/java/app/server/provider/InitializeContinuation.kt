package app.server.provider

import android.content.Intent
import android.content.IntentFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.server2.OttServerBase
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.config.ProviderState
import tv.solvinia.molprovider.util.MClog

/**
 * Loads every stored server, registers the screen receiver and resets the update manager, then
 * marks the provider complete. providerInitRelay is completed last so anything waiting on it sees
 * COMPLETE and filled server maps.
 */
internal suspend fun ServerProvider.initializeServers() {
    MClog.info("ServerProvider", "init server start")
    providerState = ProviderState.SERVER_LOADING

    val providerDao = MolProvider.getEtcDatabase().serverDao()
    val entities = providerDao.getAll()

    MClog.info("ServerProvider", "init server size:${entities.size}")

    val needStartElapsedServers = mutableListOf<Int>()

    var server: OttServerBase?
    for (e in entities) {
        // Every entity is cached, even one whose server fails to build, so serverEntities can hold
        // ids found in neither server map.
        serverEntities[e.id] = e

        server = buildServer(e)
        if (server != null) {
            // Disabled servers are still built, but they go to activeServers instead of
            // playlistServers.
            if (e.isEnable()) {
                playlistServers[e.id] = server
            } else {
                activeServers[e.id] = server
                MClog.info("ServerProvider", "init do not build disable server - ${e.name}(${e.id})")
            }
        } else {
            MClog.info("ServerProvider", "init build fail server - ${e.name}(${e.id})")
        }

        if (e.serverType == 4096 || e.serverType == 4097) {
            needStartElapsedServers.add(e.id)
        }
    }

    // Register screen on/off receiver if not already registered -------------
    if (screenStateReceiver != null) {
        MClog.info("ServerProvider", "registerSystemReceiver already registered")
    } else {
        // Keeping the receiver in this field makes a repeated init skip registration instead of
        // registering a second receiver.
        screenStateReceiver = ScreenStateReceiver(this)

        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
        }

        ServerProvider.providerContext.registerReceiver(screenStateReceiver, filter)
    }

    checkUpdateStatus()

    // Start the update manager: reset its state, stop a running update first
    MClog.info("ServerProvider", "startUpdateMgr begin")
    // Both are cleared to -1 before any running update is stopped and the manager restarts.
    updateMgr.currentServerId = -1
    updateMgr.retryIndex = -1
    // The schedule loop runs while active is false, so this ends a running schedule.
    updateMgr.active = true
    updateMgr.startUpdateSchedule()

    // Runs on its own Default scope, so init reaches COMPLETE without waiting for the clean job.
    CoroutineScope(Dispatchers.Default).launch {
        AutoEpgCleanJob(this@initializeServers, updateMgr).run()
    }

    providerState = ProviderState.COMPLETE
    MClog.info("ServerProvider", "init server end")
    providerInitRelay?.complete()
}
