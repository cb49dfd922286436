/*
 * Empties the picon folder, deleting files up to two levels deep and then the folder itself. It
 * then re-parses the picon index, even when no folder existed.
 */
package app.tuner

import app.screen.Logger2
import sports.match.SportsMatchBase
import java.io.File

private const val TAG_PICON = "PiconManager"

object ClearAllPiconsTask {
	fun run() {
		Logger2.logInfo(TAG_PICON, "clearAllPicon start")
		val path = SportsMatchBase.getPiconPath()
		val file = File(path)
		if (file.exists()) {
			file.listFiles().also {
				for (f1 in it) {
					if (f1.isDirectory) {
						f1.listFiles().also {
							for (f2 in it)
								f2.delete()
						}
					}
					f1.delete()
				}
				file.delete()
			}
		}
		PiconManager.PiconDownloader.parseIndex()
		Logger2.logInfo(TAG_PICON, "clearAllPicon end")
	}
}
