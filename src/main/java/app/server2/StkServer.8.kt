package app.server2

import account.AccountConfig
import app.net.error.AccountError
import app.net.error.ApiError
import app.net.error.AuthError
import app.net.error.ExceptionError
import app.net.error.GroupListResult
import app.net.error.MessageError
import app.net.error.StkApi
import app.net.error.VodContentPageResult
import app.vod.filter.ContentFilter
import app.vod.filter.StkParser
import app.vod2.VodGroupUpdateEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.json.JSONObject
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.util.MClog

class StkServer : BaseServer() {

    var connected: Boolean = false
    var resultDeferred: kotlinx.coroutines.k0_2<Int>? = null
    var status: Int = 0
    var mainJob: Job? = null
    var mainRunner: kotlinx.coroutines.g0_2? = null
    var updateJob: Job? = null
    var updateRunner: kotlinx.coroutines.g0_2? = null
    var loadJob: Job? = null

    class WatchdogSession(
        val profile: BaseServer.Profile,
        watchdogJob: kotlinx.coroutines.z1_2,
        serverEntity: ServerEntity,
        accountEntity: AccountConfig,
        serverType: ServerType
    ) {
        val watchdogJob: Job = watchdogJob
        val config: BaseServer.ServerInfo = BaseServer.ServerInfo(accountEntity.identity, serverEntity.url)
        val serverName: String = serverEntity.name
        val profileId: String = profile.id

        fun stopWatchdog() {
            // Cancelling only an active job makes repeated stop calls harmless.
            if (watchdogJob.isActive) {
                watchdogJob.cancel(CancellationException("$serverName server watchdog service stop", null))
            }
        }
    }

    companion object {

        suspend fun requestVodGroups(
            api: StkApi,
            type: Int,
            accountId: Int,
            account: AccountConfig
        ): GroupListResult {
            MClog.r("StkServer", "requestVodGroups start - type:$type")
            var groups: List<VodGroupUpdateEntity> = emptyList()
            var retryCount = 0
            // At most two attempts, each followed by a 100 ms pause on failure; a null json leaves
            // groups empty and so also counts as a failed attempt.
            while (retryCount < 2) {
                MClog.r("StkServer", "requestVodGroups type:$type retry count:$retryCount")
                val response = api.getVodCategories(type, account)
                val error: ApiError? = response.error
                if (error != null) {
                    MClog.e("StkServer", "requestVodGroups type:$type, error:$error")
                    // Auth and account errors are not retried, since a second request would fail
                    // the same way.
                    if (error is AuthError || error is AccountError) {
                        MClog.r("StkServer", "requestVodGroups auth fail")
                        return GroupListResult(error, emptyList())
                    }
                    retryCount++
                    delay(100L)
                    continue
                }
                val json = response.json
                if (json != null) {
                    val list = ArrayList<VodGroupUpdateEntity>()
                    // Any parse exception, including a non-numeric "censored" string, discards
                    // every group from this response and returns an empty list, which triggers a
                    // retry.
                    groups = try {
                        val jsonArray = JSONObject(json).getJSONArray("js")
                        for (index in 0 until jsonArray.length()) {
                            val item = jsonArray.getJSONObject(index)
                            val groupId = item.getString("id")
                            var name = item.getString("title")
                            // "censored" may come as a string or a number
                            var censored = 0
                            // A "censored" value that is neither String nor Int leaves the group
                            // uncensored.
                            if (item.has("censored")) {
                                val value = item.get("censored")
                                if (value is String) {
                                    censored = value.toInt()
                                } else if (value is Int) {
                                    censored = value.toInt()
                                }
                            }
                            // Flagged groups get "(xxx)" appended once; a name already containing
                            // "xxx" is left alone.
                            if (censored == 1) {
                                if (!name.isNullOrEmpty() && !name.contains("xxx")) {
                                    name = "$name(xxx)"
                                }
                            } else if (!name.isNullOrEmpty() &&
                                ContentFilter.ADULT_KEYWORDS.any { name.contains(it, true) }
                            ) {
                                censored = 1
                            }
                            // The array index becomes the group's order, and the key joins
                            // account, type and group id, e.g. account 5, type 0, id "12" gives
                            // "5_0_12".
                            list.add(
                                VodGroupUpdateEntity(
                                    index,
                                    "${accountId}_${type}_$groupId",
                                    accountId,
                                    type,
                                    groupId,
                                    name,
                                    censored
                                )
                            )
                        }
                        list
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ArrayList()
                    }
                }
                if (groups.isNotEmpty()) {
                    break
                }
                MClog.e(
                    "StkServer",
                    "requestVodGroups type:$type error - empty ${if (type == 0) "vod" else "series"} group"
                )
                retryCount++
                delay(100L)
            }
            MClog.r("StkServer", "requestVodGroups end - type:$type")
            // After both attempts fail without an auth error, the result carries no error and an
            // empty list, so callers see "no groups" rather than a failure.
            return GroupListResult(null, groups)
        }

        suspend fun vodContents(
            api: StkApi,
            isSeries: Boolean,
            accountId: Int,
            categoryId: String,
            page: Int,
            groupId: String,
            account: AccountConfig
        ): VodContentPageResult {
            // Type 1 requests series and 0 requests movies, matching the type used for groups.
            val response = api.getVodContents(account, if (isSeries) 1 else 0, categoryId, page, "")
            val error: ApiError? = response.error
            if (error != null) {
                return VodContentPageResult(error, 0, 0, null)
            }
            val json = response.json
            // An empty body is reported as an error, so callers never receive a success result
            // without contents.
            if (json.isNullOrEmpty()) {
                return VodContentPageResult(MessageError("vodContents"), 0, 0, null)
            }
            MClog.r("StkServer", "vodContents json:$json")
            return try {
                val contentPage = StkParser.parseVodContents(
                    accountId,
                    if (isSeries) 1 else 0,
                    categoryId,
                    json,
                    groupId
                )
                VodContentPageResult(null, contentPage.total, contentPage.max, contentPage.contents)
            } catch (e: Exception) {
                e.printStackTrace()
                VodContentPageResult(ExceptionError("vodContents exception", e), 0, 0, null)
            }
        }
    }
}
