/*
 * Retrofit interface for player_api.php endpoints. Its companion builds an implementation whose
 * requests go through an OkHttp client chosen by URL scheme and carrying a user-agent interceptor,
 * with Gson converting typed replies. Each method returns an unexecuted Call that the caller must
 * execute or enqueue. Credentials travel as username and password query parameters on every
 * request, and the action is set either by a fixed query in the path or by an argument. Large
 * listings come back as a raw streamed ResponseBody for the caller to parse and close.
 */
package app.net.error

import app.download.OkHttpDownloader
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import app.network.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import tv.solvinia.molprovider.module.model.xtc.XLiveGroup
import tv.solvinia.molprovider.module.model.xtc.XLoginInfo
import tv.solvinia.molprovider.module.model.xtc.XVodGroup

interface XtcService {

    companion object XtcServiceFactory {
        fun createService(url: String, ua: String) : XtcService {
            val retrofit = if (url.startsWith("https")) {
                Retrofit.Builder().apply {
                    // Retrofit rejects a base URL whose path lacks a trailing slash, and relative
                    // paths like player_api.php resolve against it.
                    this.baseUrl(url)

                    this.callFactory(OkHttpDownloader.ClientFactory.createHttpsClient(UserAgentInterceptor(ua, 1), 120000L, 120000L, null))
                    this.addConverterFactory(GsonConverterFactory.create(Gson()))
                }.build()
            } else {
                Retrofit.Builder().apply {
                    this.baseUrl(url)

                    this.callFactory(OkHttpDownloader.ClientFactory.createHttpClient(UserAgentInterceptor(ua, 0), 120000L, 120000L, null))
                    this.addConverterFactory(GsonConverterFactory.create(Gson()))
                }.build()
            }

            // Builds a proxy; no request is sent until a returned Call runs.
            return retrofit.create(XtcService::class.java)
        }
    }

    @GET("player_api.php")
    fun getLoginInfo(@Query("username") username: String?, @Query("password") password: String?) : Call<XLoginInfo>

    /**
     * Here the caller supplies the action; null credentials make Retrofit drop those query
     * parameters entirely.
     */
    @GET("player_api.php")
    @Streaming
    fun getLiveGroups(@Query("action")action: String, @Query("username") username: String?, @Query("password") password: String?) : Call<List<XLiveGroup>>

    @GET("player_api.php?action=get_series_categories")
    fun getSeriesCategories(@Query("username") username: String?, @Query("password") password: String?) : Call<List<XVodGroup>>

    @GET("player_api.php?action=get_vod_categories")
    fun getVodCategories(@Query("username") username: String?, @Query("password") password: String?) : Call<List<XVodGroup>>

    /**
     * A streamed body is not buffered in memory; the caller must read and close it.
     */
    @GET("player_api.php?action=get_series")
    @Streaming
    fun getSeries(@Query("username") username: String?, @Query("password") password: String?) : Call<ResponseBody>

    @GET("player_api.php?action=get_vod_streams")
    @Streaming
    fun getVodStreams(@Query("username") username: String?, @Query("password") password: String?) : Call<ResponseBody>

    @GET("player_api.php?action=get_series_info")
    fun getSeriesInfo(@Query("username") username: String?, @Query("password") password: String?, @Query("series_id") seriesId: String) : Call<ResponseBody>

    @GET("player_api.php?action=get_vod_info")
    fun getVodInfo(@Query("username") username: String?, @Query("password") password: String?, @Query("vod_id") vodId: String) : Call<ResponseBody>

    @GET("player_api.php?action=get_simple_data_table")
    fun getSimpleDataTable(@Query("username") username: String?, @Query("password") password: String?, @Query("stream_id") streamId: String) : Call<ResponseBody>

    @GET("player_api.php?action=get_short_epg")
    fun getShortEpg(@Query("username") username: String?, @Query("password") password: String?, @Query("stream_id") streamId: String) : Call<ResponseBody>
}
