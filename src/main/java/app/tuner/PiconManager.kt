/*
 * Keeps a local copy of the channel logo archive in step with a server. verifyServerPicon sends a
 * conditional request built from a local file's modification time. Only a 200 answer leads to
 * startDownload, which streams the zip into the picon directory, extracts it with unzipPicons,
 * rebuilds piconMap with parseIndex and then deletes the zip. downloadStatus is shared by both
 * paths: startDownload sets it to 2 while it runs, and both paths put it back to -1. parseIndex
 * holds the lock on piconMap while it clears and refills it.
 */
package app.tuner

import app.screen.Logger2
import app.util.AppHelpers
import debug.DebugLog
import http.HttpConnector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.commons.compress.utils.IOUtils
import sports.match.SportsMatchBase
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class PiconManager {

    companion object PiconDownloader {

        const val TAG = "PiconManager"

        /**
         * Filled only by parseIndex from the snp-index lines; the first value seen for a key wins,
         * and later duplicates are dropped.
         */
        val piconMap = HashMap<String, String>()

        /**
         * -1 means idle and 2 means a download is running; nothing shown sets any other value.
         */
        var downloadStatus: Int = -1

        /**
         * Runs on background threads; nothing here cancels it, so a launched check outlives its
         * caller.
         */
        val scope = CoroutineScope(Dispatchers.Default)

        fun verifyServerPicon(lastFile: File) {
            scope.launch {
                // HTTP date format in GMT, built fresh per call because SimpleDateFormat is not
                // thread-safe; a file time of 0 formats as Thu, 01 Jan 1970 00:00:00 GMT.
                val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("GMT")
                // For a file that does not exist, File.lastModified returns 0, so the header asks
                // for anything newer than the epoch.
                val lastModified = lastFile.lastModified()
                val lastServerModified = sdf.format(lastModified)
                Logger2.logInfo(TAG, "verifyServerPicon lastModified:$lastServerModified")
                val httpConn = HttpConnector(System.getProperty("mol3.picon.url", "http://updates.example/etc/picon.zip")!!)
                val resCode = httpConn.requestHeader("If-Modified-Since", lastServerModified)
                httpConn.run { connection.call?.disconnect() }
                DebugLog.logValue("verifyServerPicon resCode:", resCode, TAG)
                // Any other code, such as 304 Not Modified, leaves the extracted picons and
                // piconMap unchanged.
                if (resCode == HttpURLConnection.HTTP_OK) {
                    // Runs the whole download on this coroutine; because startDownload is
                    // synchronized, overlapping checks queue up rather than writing the zip at the
                    // same time.
                    startDownload()
                } else {
                    downloadStatus = -1 // default status
                }
            }
        }

        /**
         * Locks the companion object, so only one download, extraction and index rebuild runs at a
         * time.
         */
        @Synchronized
        fun startDownload() {
            Logger2.logInfo(TAG, "startDownload start")
            downloadStatus = 2
            var http: HttpConnector? = null
            var inputStream: InputStream? = null
            try {
                val zipPath = SportsMatchBase.getPiconPath() + "/picon.zip"
                val fileOrg = File(zipPath)
                if (fileOrg.exists()) {
                    fileOrg.delete()
                }
                val zipFile = File(zipPath)
                // Creates the picon directory on first use; without it FileOutputStream would
                // throw FileNotFoundException.
                zipFile.parentFile?.mkdirs()
                http = HttpConnector(System.getProperty("mol3.picon.url", "http://updates.example/etc/picon.zip")!!)
                Logger2.logInfo(TAG, "startDownload inputstream apply start")
                inputStream = http.openInputStream()
                Logger2.logInfo(TAG, "startDownload inputstream in apply")
                FileOutputStream(zipFile).use { outputStream ->
                    Logger2.logInfo(TAG, "startDownload inputstream in outputstream")
                    // Copies in 1024-byte chunks until read returns -1 at end of stream; if the
                    // stream is null, nothing is written and an empty zip is left to extract.
                    val buffer = ByteArray(1024)
                    var byteCount = inputStream?.read(buffer)
                    while (byteCount != null && byteCount > 0) {
                        outputStream!!.write(buffer, 0, byteCount)
                        byteCount = inputStream?.read(buffer)
                    }
                    outputStream.close()
                }
                Logger2.logInfo(TAG, "startDownload inputstream apply end")
                // Extraction must come before parsing because snp-index arrives inside the
                // archive; an IOException while downloading skips all three steps and leaves the
                // zip on disk.
                unzipPicons(zipFile)
                parseIndex()
                zipFile.delete()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                AppHelpers.logDebug(TAG, "startDownload end")
                http?.run {
                    connection.call?.disconnect()
                }
                // Resets to idle whether the download succeeded or failed.
                downloadStatus = -1
                inputStream?.close()
            }
        }

        /**
         * Overwrites files in the picon directory entry by entry. Any exception stops at the
         * current entry, and files already extracted stay in place.
         */
        fun unzipPicons(zip: File) {
            val destDirectory = File(SportsMatchBase.getPiconPath())
            var fis: FileInputStream? = null
            var inputStream: ZipInputStream? = null
            var out: OutputStream? = null
            try {
                fis = FileInputStream(zip)
                inputStream = ZipInputStream(fis)
                var entry: ZipEntry?
                while (inputStream.nextEntry.also { entry = it } != null) {
                    val entryName = entry?.name
                    // An entry named ../a.png resolves to the directory's parent, so the prefix
                    // check below rejects it; the appended separator also rejects a sibling
                    // directory whose name merely starts with the same text.
                    val entryFile = File(destDirectory, entryName)
                    // skip entries that would land outside the picon directory
                    if (!entryFile.canonicalPath.startsWith(destDirectory.canonicalPath + File.separator)) {
                        continue
                    }
                    // Removes an old file first so that a directory entry can take its place;
                    // File.delete fails quietly on a non-empty directory.
                    if (entryFile.exists()) {
                        entryFile.delete()
                    }
                    if (entry!!.isDirectory) {
                        entryFile.mkdirs()
                    } else {
                        out = FileOutputStream(entryFile)
                        // ZipInputStream reports end of data at the entry boundary, so this copies
                        // only the current entry.
                        IOUtils.copy(inputStream, out)
                        out.close()
                    }
                    // The false argument grants these permissions to all users, not only the
                    // owner.
                    entryFile.setExecutable(true, false)
                    entryFile.setReadable(true, false)
                    entryFile.setWritable(true, false)
                }
                inputStream.close()
                fis.close()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                IOUtils.closeQuietly(inputStream)
                IOUtils.closeQuietly(out)
            }
        }

        /**
         * Parses key=value lines while holding the lock on piconMap, so code that locks the same
         * map never sees it half rebuilt. For example, a=b maps a to b, a= maps a to an empty
         * string, and a=b=c or a line with no = is skipped.
         */
        fun parseIndex(): Unit = synchronized(piconMap) {
            Logger2.logInfo(TAG, "parsingPicon start")
            piconMap.clear()
            val index = File("${SportsMatchBase.getPiconPath()}/snp-index")
            // With no index file the map stays cleared and empty.
            if (index.exists()) {
                var reader: FileReader? = null
                try {
                    reader = FileReader(index)
                    val list = mutableListOf<String>()
                    // All lines are read before any are parsed, so a read failure leaves the map
                    // empty rather than partly filled.
                    reader.forEachLine { list.add(it) }
                    for (line in list) {
                        val pair = line.split("=").toTypedArray()
                        if (pair.size == 2) {
                            if(!piconMap.containsKey(pair[0])) piconMap[pair[0]] = pair[1]
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger2.logError2(TAG, "parsingPicon fail:" + e.message)
                }
                reader?.run {
                    try {
                        close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            Logger2.logInfo(TAG, "parsingPicon end")
        }
    }

}
