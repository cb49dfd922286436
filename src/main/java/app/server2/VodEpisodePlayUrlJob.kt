/*
 * Builds the command string for one episode of a vod item, asks the server's api for the real play
 * url, and reports the outcome through the listener. For flat series accounts that have a vod
 * path, the episode number is written into the command string after its last capital "E". In all
 * other cases the string is kept as given. run returns the same code whether or not a url was
 * found, so callers learn the result only from the listener.
 */
package app.server2

import app.net.error.CodeBodyError
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.molprovider.util.MClog

// ─────────────────────────────────────────────
// VodEpisodePlayUrlJob
// ─────────────────────────────────────────────

internal class VodEpisodePlayUrlJob(
    private val cmdStr: String,
    private val episodeNo: Int,
    private val server: StkServer,
    private val isSeriesVod: Boolean,
    private val contentId: String,
    private val vodId: String,
    private val forceRefresh: Boolean,
    private val listener: VodEpisodePlayUrlListener,
) {

    /** Resolves the episode play url and reports it to the listener; returns a fixed result code. */
    suspend fun run(): Int {
        var finalCmdStr = cmdStr

        // Flat 구조 시리즈 처리: 에피소드 번호가 반영되도록 cmdStr('Exx') 재조립
        if (episodeNo > 0 && server.accountEntity.fileVod != 1) {
            val vodPath = server.accountEntity.vodPath
            if (!vodPath.isNullOrEmpty()) {
                MClog.d("StkServer", "stkVodEpisodePlayUrl build flat series cmdStr - start")
                // indexOf finds the first ".mp4", so tail holds that occurrence and everything
                // after it.
                val index = cmdStr.indexOf(".mp4")
                MClog.d("StkServer", "stkVodEpisodePlayUrl build flat series cmdStr - index:$index")

                if (index != -1) {
                    val header = cmdStr.substring(0, index)
                    val tail = cmdStr.substring(index)
                    MClog.d("StkServer", "stkVodEpisodePlayUrl build flat series cmdStr - header:$header, tail:$tail")

                    if (header.isNotEmpty()) {
                        // Only the last capital "E" before ".mp4" is used. Everything between it
                        // and ".mp4" is dropped and replaced by the new number.
                        val eIndex = header.lastIndexOf("E")
                        MClog.d("StkServer", "stkVodEpisodePlayUrl build flat series cmdStr - eIndex:$eIndex")

                        if (eIndex != -1) {
                            val eHeader = header.substring(0, eIndex + 1)
                            MClog.d("StkServer", "stkVodEpisodePlayUrl build flat series cmdStr - eHeader:$eHeader")
                            // Numbers under 10 get a leading zero. Example: cmdStr
                            // "show.S01E03.mp4" with episodeNo 7 gives header "show.S01E03",
                            // eIndex 8, eHeader "show.S01E" and the result "show.S01E07.mp4".
                            // episodeNo 12 gives "show.S01E12.mp4".
                            finalCmdStr = if (episodeNo < 10) {
                                "${eHeader}0${episodeNo}${tail}"
                            } else {
                                "${eHeader}${episodeNo}${tail}"
                            }
                        }
                        MClog.d("StkServer", "stkVodEpisodePlayUrl build flat series cmdStr - result:$finalCmdStr")
                    }
                }
            }
        }

        // realVodPlayUrl takes the series flag as an Int, 1 or 0.
        val isSeriesVodValue = if (isSeriesVod) 1 else 0

        MClog.d("StkServer", "vodEpisodePlayUrl cmdStr:$finalCmdStr")

        server.retryCount = 2
        val api = server.getApi()
        server.getStreamUrl()

        val playUrl = api.realVodPlayUrl(
            server.accountEntity.vodPath,
            server.accountEntity,
            isSeriesVodValue,
            contentId,
            finalCmdStr,
            vodId,
            episodeNo,
            forceRefresh,
        )

        delay(10)

        // A null url and an empty url are both treated as failure, with code 1004 and the body
        // serverId_contentId.
        if (playUrl != null && playUrl.isNotEmpty()) {
            listener.onSuccess(server.getServerId(), isSeriesVod, contentId, vodId, playUrl)
        } else {
            listener.onFail(
                server.getServerId(), isSeriesVod, contentId, vodId,
                CodeBodyError(1004, "${server.getServerId()}_$contentId"),
            )
        }
        return 16401
    }
}
