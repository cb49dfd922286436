package app.server.provider

import tv.solvinia.molprovider.module.server.config.ProviderState
import tv.solvinia.molprovider.util.MClog

/**
 * Applies the updated server data when ready; otherwise reports an empty result and keeps [providerState] for later.
 */
internal fun ServerProvider.applyUpdatedServerDataCoroutine(providerState: ProviderState, )
{
    if (!epgStatusTracker.isReadyToApplyUpdatedData()) {
        MClog.r("ServerProvider", "applyUpdatedServerData not ready")
        // The listener still gets onFinish, with an empty list, when data cannot be applied yet.
        applyUpdateRelay?.onFinish(ArrayList())
        // providerState is stored only on this path; the ready path leaves it unchanged.
        this.providerState = providerState
        return
    }
    updateMgr.applyUpdatedServerData()
}
