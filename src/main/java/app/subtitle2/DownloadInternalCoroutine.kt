/*
 * Bridges a DravaBex subtitle download into a ProducerScope of DownloadState values. run registers
 * a SubtitleDownloadListener on the view model's dravaBex and starts the download. It then
 * suspends in awaitClose until the channel closes, and at that point ClearSubtitleListenerAction
 * detaches the listener. The listener decides the result. On OSStatus.Ok it writes the language
 * code to disk, notifies the view model's listener and sends Succeed. Otherwise it sends Failure.
 */
package app.subtitle2

import java.io.File
import java.io.FileWriter
import java.io.IOException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import tv.solvinia.mol3.vod.ui.dravabex.download.DownloadViewModel
import tv.solvinia.mol3.vod.ui.dravabex.download.DownloadViewModel.DownloadState
import tv.solvinia.mol3.vod.ui.dravabex.model.DownloadSource
import tv.solvinia.onlinesubtitles.OSStatus
import tv.solvinia.onlinesubtitles.DravaBex
import tv.solvinia.onlinesubtitles.Subtitle

/**
 * This class turns the callback-based DravaBex download into a producer. Each finished
 * download sends one DownloadState.
 */
class DownloadInternalCoroutine(
    private val viewModel: DownloadViewModel,
    private val source: DownloadSource
) {
    companion object {
        class SubtitleDownloadListener(
            private val source: DownloadSource,
            private val viewModel: DownloadViewModel,
            private val producer: ProducerScope<DownloadState>
        ) : DravaBex.Listener {

            /**
             * The error, search, register and sign-in callbacks do nothing, so in this listener
             * only onDownloadFinished sends to the producer.
             */
            override fun onErrorOccurred(error: Int?) {
            }

            override fun onSearchFinished(status: OSStatus, list: List<Subtitle>?) {
            }

            override fun onDownloadFinished(status: OSStatus, path: String) {


                val state = if (status == OSStatus.Ok) {

                    // Keeps the text after the last separator, so "/d/subs/a.srt" gives "a.srt". A
                    // path with no separator is kept whole.
                    val fileName: String = path.split(File.separator).last()
                    val language = source.target.language

                    val languageCode: String = source.attribute.languageCode
                    // The name "language" is appended with no separator, so downloadDirPath must
                    // end with its own separator for the file to land inside that directory.
                    val filePath = viewModel.sourceInfo.downloadDirPath + "language"

                    val languageFile = File(filePath)

                    var out: FileWriter? = null

                    try {
                        if (languageFile.exists().not()) {
                            languageFile.createNewFile()
                        }

                        // append is false, so any earlier code is overwritten and the file holds
                        // only the latest download's language.
                        val writer = FileWriter(languageFile, false)
                        out = writer
                        writer.write(languageCode)
                        writer.flush()

                    } catch (e: IOException) {
                        // A write failure is only logged. The download still counts as Succeed and
                        // onSelected still runs.
                        e.printStackTrace()
                    } finally {
                        out?.let {
                            try {
                                it.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    viewModel.listener.onSelected(viewModel.sourceInfo.downloadDirPath, fileName, language)

                    DownloadState.Succeed(fileName)
                } else {
                    DownloadState.Failure(status)
                }
                // trySend does not suspend inside this callback. If the channel is closed or
                // cannot take the value, the state is dropped and no exception is thrown.
                producer.trySend(state)
            }

            override fun onRegisterFinished(status: OSStatus, email: String, id: String, pw: String) {
            }

            override fun onSignInFinished(status: OSStatus, code: Int, id: String, pw: String) {
            }
        }
    }

    class ClearSubtitleListenerAction(private val viewModel: DownloadViewModel) : () -> Unit {
        override fun invoke() {
            viewModel.dravaBex.setOnListener(null)
        }
    }

    suspend fun run(scope: ProducerScope<DownloadState>) {
        val listener = SubtitleDownloadListener(source, viewModel, scope)
        viewModel.dravaBex.setOnListener(listener)
        // Joins downloadDirPath, buildFileName() and the target's fillName with each slash turned
        // into an underscore. For example, "a/b.srt" becomes "a_b.srt", so the name stays one path
        // segment.
        val path = viewModel.sourceInfo.downloadDirPath + viewModel.buildFileName() + source.target.fillName.replace("/", "_")
        viewModel.dravaBex.download(source.target, path)
        // Suspends until the channel is closed or the scope is cancelled. The cleanup then sets
        // the listener to null, so later callbacks no longer reach this producer.
        scope.awaitClose(ClearSubtitleListenerAction(viewModel))
    }


}
