/*
 * Starts the picon download through PiconManager.PiconDownloader and does nothing else.
 */
package app.tuner

object RefreshPiconsSecondTask {
	fun run() {
		PiconManager.PiconDownloader.startDownload()
	}
}
