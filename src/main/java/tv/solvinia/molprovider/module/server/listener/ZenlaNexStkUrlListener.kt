/*
 * Reports a ZenlaNex URL lookup on an StkServer, returning the URL info and its HLS variant on
 * success. Unlike the catchup, live and EPG listeners, failure here always carries a non-null
 * channel.
 */
package tv.solvinia.molprovider.module.server.listener

import app.channel.db.LiveChannelEntity
import app.net.error.ApiError
import app.server2.StkServer
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkHlsVariant
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkUrlInfo

interface ZenlaNexStkUrlListener {
    fun onSuccess(server: StkServer, channel: LiveChannelEntity, urlInfo: ZenlaNexStkUrlInfo, variants: ZenlaNexStkHlsVariant)
    fun onFail(server: StkServer, channel: LiveChannelEntity, error: ApiError)
}
