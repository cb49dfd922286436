package app.net.error

import account.AccountConfig

/**
 * The answer of StkApi.connectInternal: on success the account config of the portal (channel)
 * and the profile body (streamUrl); on failure the error, with index telling the block type
 * (0 when the portal did not block the device).
 */
class StkConnectResult(
    val error: ApiError?,
    val index: Int,
    val channel: AccountConfig?,
    val streamUrl: String?,
)
