/*
 * Receives the result of a URL refresh for the fragment's stream. Each failure raises retryCount
 * until it reaches 10, and after that every further failure shows the video error. A success
 * resets retryCount and stores the query part of the returned URL as urlToken.
 */
package app.zenlanex

import app.channel.db.LiveChannelEntity
import app.net.error.ApiError
import app.screen.Logger2
import app.server2.StkServer
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkHlsVariant
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkUrlInfo
import tv.solvinia.molprovider.module.server.listener.ZenlaNexStkUrlListener

class TokenUpdateListener(
    private val fragment: ZenlaNexStkHlsFragment,
) : ZenlaNexStkUrlListener {

    override fun onFail(
        server: StkServer,
        channel: LiveChannelEntity,
        error: ApiError,
    ) {
        Logger2.logInfo(
            "ZenlaNexStkHlsFragment",
            "zenlaNexUpdateListener onFail error:$error, retryTokenCount:${fragment.retryCount}",
        )
        if (fragment.retryCount >= 10) {
            Logger2.logInfo(
                "ZenlaNexStkHlsFragment",
                "zenlaNexUpdateListener refresh token fail - finish cloud timeshift",
            )
            fragment.showVideoError()
        } else {
            fragment.retryCount++
        }
    }

    override fun onSuccess(
        server: StkServer,
        channel: LiveChannelEntity,
        zenlaNexStkInfo: ZenlaNexStkUrlInfo,
        variant: ZenlaNexStkHlsVariant,
    ) {
        fragment.retryCount = 0
        try {
            val vodUrl =
                zenlaNexStkInfo.zenlaNexUrl
            val splitIndex = vodUrl.indexOf("/") + 1
            val vodPath = vodUrl.substring(0, splitIndex)
            val fileName = vodUrl.substring(splitIndex)
            val vodBasePath = vodPath + fileName.split("?")[0]
            val vodToken = if (fileName.split("?").size > 1) fileName.split("?")[1] else ""
            Logger2.logInfo(
                "ZenlaNexStkHlsFragment",
                "zenlaNexUpdateListener refresh token - updated",
            )
            fragment.urlToken = vodToken
        } catch (e: Exception) {
            // A parsing exception is only logged, so urlToken keeps its old value even though
            // retryCount was already reset.
            e.printStackTrace()
            Logger2.logError2(
                "ZenlaNexStkHlsFragment",
                "zenlaNexUpdateListener refresh exception:${e.message}",
            )
        }
    }
}
