/*
 * Reads an M3U playlist file from disk line by line and turns its entries into database rows for
 * one server. Each #EXTINF line goes through parseExtInf, and the lines after it are scanned for
 * #EXTGRP/#EXTIMG tags and the stream url. The entry is then sorted into live, radio or VOD
 * content, and groups get sequential ids in the order they first appear. Groups are inserted one
 * at a time as soon as they are seen, while content rows are buffered and written in batches. Both
 * entry points return id counters rather than success flags, and all zeros when the file is
 * missing or lacks the #EXTM3U header.
 */
package app.vod.filter

import app.channel.db.LiveChannelUpdateEntity
import app.channel.groups.LiveGroupUpdateEntity
import app.favorite.dao.VodContentUpdateEntity
import app.net.error.PlaylistParseResult
import app.net.error.PlaylistVodParseResult
import app.server2.PlaylistServer
import app.vod2.VodGroupUpdateEntity
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.util.MClog
import tv.solvinia.molprovider.util.MpegCrc32
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

/**
 * All behaviour sits in the companion object, so instances hold no state; the adult check reads
 * ContentFilter.ADULT_KEYWORDS.
 */
class PlaylistParser : ContentFilter() {

    companion object {
        const val TAG: String = "PlaylistParser"

        /**
         * Parses the playlist at path into live, radio and, unless isSkipVod, VOD rows. The group
         * counters start at 1 and end as the next unused id, so three live groups leave
         * liveCategoryId at 4. The channel counters end as the number of rows produced, which is
         * also the next 0-based id. An exception inside the read loop is printed and swallowed;
         * whatever was buffered is still flushed, and the counts reached so far are returned.
         */
        fun parseAll(entity: ServerEntity, path: String, isSkipVod: Boolean): PlaylistParseResult {
            var pline: String?
            var extInfInfo: PlaylistEntry?
            val groupListMap = hashMapOf<String, Int>()
            // Each content type has its own group map and row buffer; maps are keyed by the exact
            // group name string, so "News" and "News " become separate groups.
            val liveDataList = arrayListOf<LiveChannelUpdateEntity>()
            val groupRaMap = hashMapOf<String, Int>()
            val chRaList = arrayListOf<LiveChannelUpdateEntity>()
            val groupVodMap = hashMapOf<String, Int>()
            var vodList = arrayListOf<VodContentUpdateEntity>()
            var liveCategoryId = 1
            var liveCurrentChannelId = 0
            var radioCategoryId = 1
            var radioCurrentChannelId = 0
            var vodGroupId = 1
            var vodCurrentChannelId = 0
            var adultGroupCount = 0
            var noGroupCount = 0

            MClog.d(TAG, "parseAll savePath:$path, isSkipVod:$isSkipVod")
            if (path.isEmpty()) {
                MClog.e(TAG, "parseAll save path is error - path:$path")
                // The zero result means no rows were written and no ids were handed out.
                return PlaylistParseResult(0, 0, 0, 0, 0, 0, 0)
            }
            if (!File(path).exists()) {
                MClog.e(TAG, "parseAll save file not exist")
                return PlaylistParseResult(0, 0, 0, 0, 0, 0, 0)
            }
            var br: BufferedReader? = null
            try {
                // The finally block closes this reader, including on the early returns inside the
                // try.
                br = BufferedReader(FileReader(path))
                pline = br.readLine()
                MClog.r(TAG, "parseAll first line - text:$pline")
                if (pline == null) {
                    MClog.e(TAG, "parseAll first line is empty - text:$pline")
                    return PlaylistParseResult(0, 0, 0, 0, 0, 0, 0)
                }
                // The header test uses contains, so extra characters before or after #EXTM3U on
                // the first line are tolerated.
                if (!pline.contains("#EXTM3U")) {
                    MClog.e(TAG, "parseAll first line is not #EXTM3U - text:$pline")
                    return PlaylistParseResult(0, 0, 0, 0, 0, 0, 0)
                }
                // lineCount counts outer-loop passes only; lines consumed by the url scan below
                // are not counted.
                var lineCount = 0
                while (true) {
                    lineCount++
                    val text = br.readLine()
                    if (text == null) {
                        MClog.r(TAG, "parseAll $lineCount line text is null")
                        break
                    }
                    // Only lines containing #EXTINF: start an entry; any other line reaching this
                    // level, such as a stray url or comment, is logged and dropped.
                    if (!(text.isEmpty()) && text.contains("#EXTINF:")) {
                        extInfInfo = parseExtInf(text)
                        // When no name can be parsed the entry is skipped without consuming its
                        // url line, which then arrives at the outer loop and is dropped as an
                        // invalid line.
                        if (extInfInfo == null || extInfInfo.name.isEmpty()) {
                            MClog.r(TAG, "parseAll extInfInfo is empty - info:$extInfInfo")
                        } else {
                            var currentUrl2: String? = null
                            // Skip blank and tag lines until the stream url of this entry
                            while (true) {
                                val urlTextLine = br.readLine()
                                if (urlTextLine == null) {
                                    break
                                }
                                if (!urlTextLine.isEmpty()) {
                                    // Trimming lets indented urls and tags through; tag lines
                                    // other than #EXTGRP: and #EXTIMG: are ignored.
                                    var correctUrlTextLine = urlTextLine.trim()
                                    if (!correctUrlTextLine.isEmpty()) {
                                        if (correctUrlTextLine[0] != '#') {
                                            currentUrl2 = correctUrlTextLine
                                            break
                                        } else {
                                            MClog.r(TAG, "parseAll urlTextLine extra text - $correctUrlTextLine")
                                            if (!correctUrlTextLine.contains("#EXTGRP:")) {
                                                if (!correctUrlTextLine.contains("#EXTIMG:")) {
                                                    continue
                                                }
                                                correctUrlTextLine = parseImageTag(correctUrlTextLine)
                                                // An #EXTIMG value replaces any tvg-logo taken from
                                                // the #EXTINF line.
                                                extInfInfo.logo = correctUrlTextLine
                                            } else {
                                                correctUrlTextLine = parseGroupTag(correctUrlTextLine)
                                                // An #EXTGRP value replaces any group-title taken
                                                // from the #EXTINF line.
                                                extInfInfo.groupName = correctUrlTextLine
                                            }
                                        }
                                    }
                                }
                            }
                            // Hitting end of file while looking for a url ends the whole parse,
                            // not just this entry.
                            if (currentUrl2 == null) {
                                MClog.r(TAG, "parseAll url text line empty - text:$currentUrl2")
                                break
                            } else if (extInfInfo.isRadio || currentUrl2.contains(".m3u") || currentUrl2.contains(".ts") || (currentUrl2.contains("://") && isLiveUrl(currentUrl2))) {
                                // Both the url and the name are non-empty here, so computeCrc
                                // always hashes and never returns its -1 fallback.
                                val originalNameCrc = computeCrc(currentUrl2, extInfInfo.name, extInfInfo.id)
                                if (extInfInfo.isRadio) {
                                    val groupName = extInfInfo.groupName
                                    var groupId = 0
                                    // A null or blank group name gives group 0, which gets no
                                    // group row. Otherwise radio groups take ids from
                                    // radioCategoryId in order of first appearance, and they
                                    // always have adult 0.
                                    if (groupName != null) {
                                        if (groupName.trim().isEmpty()) {
                                            groupId = 0
                                        } else if (groupRaMap.containsKey(groupName)) {
                                            groupId = groupRaMap[groupName]!!
                                        } else {
                                            groupId = radioCategoryId
                                            // The group row is written at once as a one-element
                                            // list, before any channel that refers to it is
                                            // flushed.
                                            LiveGroupUpdateEntity(number = groupId, key = "${entity.id}_1_$groupId", serverId = entity.id, channelType = 1, groupId = groupId, name = groupName, adult = 0).also { MolProvider.getLiveDb().liveGroupStore().insertAll(listOf(it)) }
                                            radioCategoryId = groupId + 1
                                            groupRaMap[groupName] = groupId
                                        }
                                    }
                                    // The key layout is serverId_type_groupId_crc, with type 1 for
                                    // radio. The row gets the 0-based id and the 1-based number,
                                    // so the first radio channel has id 0 and number 1.
                                    val channelKey = "${entity.id}_1_${groupId}_$originalNameCrc"
                                    val channelNum = radioCurrentChannelId + 1
                                    chRaList.add(LiveChannelUpdateEntity(radioCurrentChannelId, channelKey, entity.id, 1, originalNameCrc, channelNum, extInfInfo.name, extInfInfo.logo, currentUrl2, extInfInfo.id, groupId, 0, 0, "", 0))
                                    // The buffer is flushed once it passes 1000 rows, that is at
                                    // 1001; any remainder is written after the loop.
                                    if (chRaList.size > 1000) {
                                        MolProvider.getLiveDb().channelStatusDao().insertChannelUpdates(chRaList)
                                        chRaList.clear()
                                    }
                                    radioCurrentChannelId = channelNum
                                } else {
                                    val groupName = extInfInfo.groupName
                                    var groupId = 0
                                    var adultGroup = 0
                                    if (groupName != null) {
                                        // Case-insensitive substring match of the group name
                                        // against ADULT_KEYWORDS, for every channel of the group.
                                        adultGroup = if (ContentFilter.ADULT_KEYWORDS.any { groupName.contains(it, ignoreCase = true) }) 1 else 0
                                        // The adult flag is set before the blank check, so it is
                                        // stored on every channel row, including rows in existing
                                        // groups.
                                        if (groupName.trim().isEmpty()) {
                                            groupId = 0
                                        } else if (groupListMap.containsKey(groupName)) {
                                            groupId = groupListMap[groupName]!!
                                        } else {
                                            groupId = liveCategoryId
                                            // adultGroupCount counts distinct adult groups,
                                            // because it grows only when a group is first created.
                                            if (adultGroup == 1) {
                                                adultGroupCount++
                                            }
                                            LiveGroupUpdateEntity(number = groupId, key = "${entity.id}_0_$groupId", serverId = entity.id, channelType = 0, groupId = groupId, name = groupName, adult = adultGroup).also { MolProvider.getLiveDb().liveGroupStore().insertAll(listOf(it)) }
                                            liveCategoryId = groupId + 1
                                            groupListMap[groupName] = groupId
                                        }
                                    }
                                    // Live rows use type 0 in the key and carry the group's adult
                                    // flag as the last constructor argument.
                                    val channelKey = "${entity.id}_0_${groupId}_$originalNameCrc"
                                    val channelNum = liveCurrentChannelId + 1
                                    liveDataList.add(LiveChannelUpdateEntity(liveCurrentChannelId, channelKey, entity.id, 0, originalNameCrc, channelNum, extInfInfo.name, extInfInfo.logo, currentUrl2, extInfInfo.id, groupId, 0, 0, "", adultGroup))
                                    if (liveDataList.size > 1000) {
                                        MolProvider.getLiveDb().channelStatusDao().insertChannelUpdates(liveDataList)
                                        liveDataList.clear()
                                    }
                                    liveCurrentChannelId = channelNum
                                }
                            } else if (isSkipVod) {
                                continue
                            } else if (!isVodUrl(currentUrl2, false)) {
                                MClog.r(TAG, "parseAll not vod url:$currentUrl2")
                            } else {
                                val vodGroupName = extInfInfo.groupName
                                var groupId = 0
                                var adultPw = 0
                                // VOD group ids come from their own map and counter, separate from
                                // the live numbering. Each VOD group stores its id twice, as a
                                // number and as the string form used by content rows.
                                if (vodGroupName != null) {
                                    adultPw = if (ContentFilter.ADULT_KEYWORDS.any { vodGroupName.contains(it, ignoreCase = true) }) 1 else 0
                                    if (vodGroupName.trim().isEmpty()) {
                                        groupId = 0
                                    } else if (groupVodMap.containsKey(vodGroupName)) {
                                        groupId = groupVodMap[vodGroupName]!!
                                    } else {
                                        groupId = vodGroupId
                                        MolProvider.getVodDb().vodGroupCache().insert(VodGroupUpdateEntity(groupId, "${entity.id}_0_$groupId", entity.id, 0, groupId.toString(), vodGroupName, adultPw))
                                        vodGroupId = groupId + 1
                                        groupVodMap[vodGroupName] = groupId
                                    }
                                }
                                // noGroupCount counts VOD items whose group is null or blank; any
                                // count above zero later adds the NoGroup entry.
                                if (groupId == 0) {
                                    noGroupCount++
                                }
                                if (extInfInfo.name.isNotEmpty()) {
                                    // Every "VOD:" is removed before trimming, e.g. "VOD: Movie"
                                    // becomes "Movie".
                                    extInfInfo.name = extInfInfo.name.replace("VOD:", "").trim()
                                }
                                // The VOD key uses the url instead of a CRC:
                                // serverId_0_groupId_url. Two entries with the same url in the
                                // same group therefore share a key.
                                vodList.add(VodContentUpdateEntity(vodCurrentChannelId, "${entity.id}_0_${groupId}_$currentUrl2", entity.id, 0, currentUrl2, extInfInfo.name, groupId.toString(), extInfInfo.logo, "", "", "", "", 0, adultPw, "", "", "", "", "", "", "", ""))
                                vodCurrentChannelId += 1
                                if (vodList.size > 1000) {
                                    MolProvider.getVodDb().contentUpdateDao().insertUpdates(vodList)
                                    // This buffer is replaced with a new list rather than cleared.
                                    vodList = arrayListOf()
                                }
                            }
                        }
                    } else {
                        MClog.r(TAG, "parseAll continue text - invalid format text:$text")
                    }
                }
            } catch (exception: Exception) {
                // Any exception, from reading or from a database write, ends the loop here and is
                // not rethrown.
                exception.printStackTrace()
            } finally {
                br?.close()
            }

            // These final flushes also run after an exception, so rows parsed before a failure are
            // still written.
            if (chRaList.size > 0) {
                MolProvider.getLiveDb().channelStatusDao().insertChannelUpdates(chRaList)
                chRaList.clear()
            }
            if (liveDataList.size > 0) {
                MolProvider.getLiveDb().channelStatusDao().insertChannelUpdates(liveDataList)
                liveDataList.clear()
            }
            if (vodList.size > 0) {
                MolProvider.getVodDb().contentUpdateDao().insertUpdates(vodList)
                vodList = arrayListOf()
            }
            // Adds one VOD group with id -1, named NoGroup(<server name>), whenever at least one
            // VOD item had no group.
            if (noGroupCount > 0) {
                val currentUrl = "${entity.id}_0_-1"
                val imgUrl = "NoGroup(${entity.name})"
                MolProvider.getVodDb().vodGroupCache().insert(VodGroupUpdateEntity(-1, currentUrl, entity.id, 0, "-1", imgUrl, 0))
                MClog.r(TAG, "parseAll added vod NoGroup")
            }
            // The counters are passed in constructor order: adult group count, then next live
            // group id and live total, next radio group id and radio total, and next VOD group id
            // and VOD total.
            return PlaylistParseResult(adultGroupCount, liveCategoryId, liveCurrentChannelId, radioCategoryId, radioCurrentChannelId, vodGroupId, vodCurrentChannelId)
        }

        fun isLiveUrl(url: String): Boolean {
            val posProto: Int = url.indexOf("://")
            val pos1: Int = url.indexOf('/')
            if ((pos1 != -1) && (pos1 != posProto + 2)) {
                val pos2: Int = url.substring(pos1).lastIndexOf(".")
                if (pos2 != -1) {
                    return url.substring(pos1).substring(pos2 - 1).length > 5
                }
            }
            return true
        }

        /**
         * Non-empty urls always pass when isSkipVod is true. Otherwise only urls ending exactly in
         * mp4, mkv or avi pass.
         */
        fun isVodUrl(url: String, isSkipVod: Boolean): Boolean {
            if (url.isEmpty()) {
                return false
            }
            if (isSkipVod) {
                return true
            }
            val ext = url.takeLast(3)
            return (ext == "mp4") || (ext == "mkv") || (ext == "avi")
        }

        /**
         * Derives a stable channel id by hashing the url without its query, then the name, then
         * the tvg-id wrapped in tags when present. A changed token in the query therefore keeps
         * the same value. The result is -1 when the url or the name is empty.
         */
        fun computeCrc(url: String, name: String?, tvgId: String?): Long {
            var noQueryUrl: String
            var qPos: Int
            var data: String
            if (!url.isEmpty()) {
                if (name.isNullOrEmpty()) {
                    return -1L
                }
                noQueryUrl = url
                // Everything from the first '?' on is cut off.
                qPos = noQueryUrl.indexOf("?")
                if (qPos != -1) {
                    noQueryUrl = noQueryUrl.substring(0, qPos)
                }
                data = if (tvgId.isNullOrEmpty()) {
                    (noQueryUrl.plus(name))
                } else {
                    ((noQueryUrl.plus(name)).plus("<tvg-id>").plus(tvgId).plus("</tvg-id>"))
                }
                return MpegCrc32.getCrc32(data)
            }
            return -1L
        }

        /**
         * Imports only VOD content. An http or https path is first downloaded to the temp VOD
         * playlist path, and any other path is read as a local file. It returns the next unused
         * group id and the number of items, with (0, 0) when the download, path or header checks
         * fail.
         */
        suspend fun parseVodOnly(entity: ServerEntity, path: String?): PlaylistVodParseResult {
            MClog.d(TAG, "parseVodOnly vodOnlyPath:" + path)

            if (path.isNullOrEmpty()) {
                MClog.e(TAG, "parseVodOnly save path is error - path:" + path)
                return PlaylistVodParseResult(0, 0)
            }

            val finalPlaylistPath: String = if (path.startsWith("http://") || path.startsWith("https://")) {
                // Either an apiError or an empty resulting path aborts before any database write.
                val downloadResult = PlaylistServer.downloadPlaylist(path, PlaylistServer.getTempVodPlaylistPath())
                if (downloadResult.apiError != null) {
                    MClog.e(TAG, "parseVodOnly api error:" + downloadResult.apiError)
                    return PlaylistVodParseResult(0, 0)
                }
                val downloadedPath = downloadResult.urlPath
                if (downloadedPath.isNullOrEmpty()) {
                    MClog.e(TAG, "updateServer empty path error")
                    return PlaylistVodParseResult(0, 0)
                }
                downloadedPath
            } else {
                path
            }

            if (!File(finalPlaylistPath).exists()) {
                MClog.e(TAG, "parseVodOnly save file not exist")
                return PlaylistVodParseResult(0, 0)
            }
            var line: String?
            var info: PlaylistEntry?
            var groupKey = ""
            var groupId = 0
            var adultGroup = 0
            val groupVodMap = hashMapOf<String, Int>()
            // uniqueId starts at 1 and ends as the next unused VOD group id.
            var uniqueId = 1
            var vodList = arrayListOf<VodContentUpdateEntity>()
            var noGroupCount = 0
            var vodCount = 0
            var br: BufferedReader? = null
            try {
                br = BufferedReader(FileReader(finalPlaylistPath))
                line = br.readLine()
                MClog.r(TAG, "parseVodOnly first line - text:$line")
                if (line == null) {
                    MClog.e(TAG, "parseVodOnly first line is empty - text:$line")
                    return PlaylistVodParseResult(0, 0)
                }
                if (!line.contains("#EXTM3U")) {
                    MClog.e(TAG, "parseVodOnly first line is not #EXTM3U - text:$line")
                    return PlaylistVodParseResult(0, 0)
                }
                var lineCount = 0
                loopGet@ while (true) {
                    lineCount++
                    groupKey = ""
                    groupId = 0
                    adultGroup = 0
                    val listLine = br.readLine()
                    if (listLine == null) {
                        MClog.r(TAG, "parseVodOnly $lineCount line text is null")
                        break
                    }
                    if (listLine.isEmpty() || !listLine.contains("#EXTINF:")) {
                        MClog.r(TAG, "parseVodOnly continue text - invalid format text:$listLine")
                        continue
                    }
                    info = parseExtInf(listLine)
                    if (info == null || info.name.isEmpty()) {
                        MClog.r(TAG, "parseVodOnly extInfInfo is empty - info:$info")
                        continue
                    }
                    var currentUrl: String? = null
                    // Unlike parseAll, lines here are not trimmed. Because isVodUrl(…, true)
                    // accepts any non-empty string, the first non-empty line that does not start
                    // with '#' becomes the url, whatever its extension.
                    while (true) {
                        val line2 = br.readLine()
                        if (line2 == null) {
                            break
                        } else if (line2.isEmpty()) {
                            continue
                        } else if (line2[0] == '#') {
                            MClog.r(TAG, "parseVodOnly urlTextLine extra text - $line2")
                            if (line2.contains("#EXTGRP:")) {
                                info.groupName = parseGroupTag(line2)
                            } else if (line2.contains("#EXTIMG:")) {
                                info.logo = parseImageTag(line2)
                            }
                        } else if (isVodUrl(line2, true)) {
                            currentUrl = line2
                            break
                        } else {
                            MClog.r(TAG, "parseVodOnly not vod url:$line2")
                            continue@loopGet
                        }
                    }
                    // Reaching end of file while looking for a url ends the parse.
                    if (currentUrl == null) {
                        MClog.r(TAG, "parseVodOnly url text line empty - text:$currentUrl")
                        break
                    }
                    val nickName = info.groupName
                    // The adult flag is computed only for non-blank group names, and it is
                    // recomputed for every item, including items in an existing group.
                    if (nickName != null) {
                        if (nickName.trim().isNotEmpty()) {
                            adultGroup = if (ContentFilter.ADULT_KEYWORDS.any { nickName.contains(it, ignoreCase = true) }) 1 else 0
                            if (groupVodMap.containsKey(nickName)) {
                                groupId = groupVodMap[nickName]!!
                            } else {
                                groupId = uniqueId
                                groupKey = "${entity.id}_0_$groupId"
                                MolProvider.getVodDb().vodGroupCache().insert(VodGroupUpdateEntity(groupId, groupKey, entity.id, 0, groupId.toString(), nickName, adultGroup))
                                // The map stores uniqueId before the increment, so the stored
                                // value equals groupId.
                                groupVodMap[nickName] = uniqueId++
                            }
                        } else {
                            groupId = 0
                        }
                    }
                    if (groupId == 0) {
                        noGroupCount++
                    }
                    if (info.name.isNotEmpty()) {
                        info.name = info.name.replace("VOD:", "").trim()
                    }
                    groupKey = "${entity.id}_0_${groupId}_$currentUrl"
                    // vodCount serves as the 0-based row id and, after the increment, as the
                    // running total.
                    vodList.add(VodContentUpdateEntity(vodCount, groupKey, entity.id, 0, currentUrl, info.name, groupId.toString(), info.logo, "", "", "", "", 0, adultGroup, "", "", "", "", "", "", "", ""))
                    vodCount++
                    if (vodList.size > 1000) {
                        MolProvider.getVodDb().contentUpdateDao().insertUpdates(vodList)
                        vodList = arrayListOf()
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            } finally {
                br?.close()
            }
            if (vodList.size > 0) {
                MolProvider.getVodDb().contentUpdateDao().insertUpdates(vodList)
                vodList = arrayListOf()
            }
            if (noGroupCount > 0) {
                groupKey = "${entity.id}_0_-1"
                val map = "NoGroup(${entity.name})"
                MolProvider.getVodDb().vodGroupCache().insert(VodGroupUpdateEntity(-1, groupKey, entity.id, 0, "-1", map, 0))
                MClog.r(TAG, "parseVodOnly added vod NoGroup")
            }

            // With two distinct groups, uniqueId is 3 here.
            return PlaylistVodParseResult(uniqueId, vodCount)
        }

        /**
         * Pulls attributes out of one #EXTINF line. For `#EXTINF:-1 tvg-id="x1" tvg-logo="l.png"
         * group-title="News" radio="true",A One`, it yields id "x1", name "A One", logo "l.png",
         * group "News" and isRadio true. It returns null when no name can be found.
         */
        fun parseExtInf(text: String): PlaylistEntry? {
            val groupIdTag = "tvg-id="
            var idPos: Int = text.indexOf(groupIdTag)
            var id: String? = null
            if (idPos != -1) {
                // The extra +1 skips the character after '=', which is expected to be the opening
                // quote; the value runs until the next quote or the end of the line.
                id = text.substring(idPos + groupIdTag.length + 1).takeWhile { it != '"' }
            } else {
                idPos = text.indexOf("tvg-ID=")
                if (idPos != -1) {
                    // groupIdTag.length works here because "tvg-ID=" has the same length.
                    id = text.substring(idPos + groupIdTag.length + 1).takeWhile { it != '"' }
                }
            }
            var name: String?
            var groupName: String?
            var isRadio: Boolean
            // The name is the untrimmed text after the last comma. When that is empty or missing,
            // the tvg-name attribute is used instead.
            var namePos: Int = text.lastIndexOf(",")
            val nameKey = "tvg-name="
            if (namePos != -1) {
                name = text.substring(namePos + 1)
            } else {
                name = null
            }
            if (name.isNullOrEmpty()) {
                namePos = text.indexOf(nameKey)
                if (namePos != -1) {
                    name = text.substring(namePos + nameKey.length + 1).takeWhile { it != '"' }
                }
            }
            if (name.isNullOrEmpty()) {
                return null
            }
            namePos = text.indexOf("tvg-logo=")
            var logo: String? = null
            if (namePos != -1) {
                // 9 is the length of "tvg-logo="; the +1 skips the opening quote.
                logo = text.substring(namePos + 9 + 1).takeWhile { it != '"' }
            }
            namePos = text.indexOf("group-title=")
            if (namePos != -1) {
                // 12 is the length of "group-title="; the +1 skips the opening quote.
                groupName = text.substring(namePos + 12 + 1).takeWhile { it != '"' }
            } else {
                groupName = null
            }
            namePos = text.indexOf("radio=")
            if (namePos != -1) {
                // 7 covers "radio=" plus the opening quote; only a lowercase "true" marks the
                // entry as radio.
                val radioText = text.substring(namePos + 7).takeWhile { it != '"' }
                isRadio = radioText == "true"
            } else {
                isRadio = false
            }
            return PlaylistEntry(id = id, name = name, groupName = groupName, logo = logo, isRadio = isRadio)
        }

        /**
         * Returns the text after #EXTGRP: up to the first quote. Callers only pass lines that
         * contain the tag.
         */
        fun parseGroupTag(text: String): String {
            return text.substringAfter("#EXTGRP:").takeWhile { it != '"' }
        }

        /**
         * Works like parseGroupTag, but for #EXTIMG:.
         */
        fun parseImageTag(text: String): String {
            return text.substringAfter("#EXTIMG:").takeWhile { it != '"' }
        }

    }

    /**
     * name, groupName and logo are mutable because the parse loops overwrite them from
     * #EXTGRP/#EXTIMG tags and strip "VOD:". svcId is never set here and stays -1.
     */
    data class PlaylistEntry(
        val svcId: Long = -1,
        val id: String?,
        var name: String,
        var groupName: String?,
        var logo: String?,
        val isRadio: Boolean
    ){
        /**
         * This text appears when an entry is interpolated into log messages.
         */
        override fun toString(): String {
            return "svcId:$svcId, id:$id, name:$name, groupName:$groupName, logo:$logo, isRadio:$isRadio"
        }
    }
}
