/*
 * Starts the picon download by delegating to PiconManager.PiconDownloader.startDownload.
 */
package app.tuner

object RefreshPiconsTask {
	fun run() {
		PiconManager.PiconDownloader.startDownload()
	}
}
