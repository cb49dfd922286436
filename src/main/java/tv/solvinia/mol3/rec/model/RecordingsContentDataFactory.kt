package tv.solvinia.mol3.rec.model

/** The class itself, so a call through this name reaches only its constructors. */
private typealias RecordingsEntry = RecordingsContentData

/**
 * Builds a recording entry under the names the search module uses: the name is the title, the
 * channel name the subtitle, the formatted start time the info, the programme description the
 * text the presenter shows in the description view, the channel logo the image and the row name
 * the header.
 */
fun RecordingsContentData(
    id: Int,
    name: String,
    channelName: String,
    startTime: String,
    duration: Long,
    description: String,
    recordedDuration: Long,
    filePath: String,
    rowName: String,
    isLocked: Boolean,
    startTimeMs: Long,
    epgDesc: String,
    channelLogoUrl: String?,
    isEmpty: Boolean,
): RecordingsContentData =
    RecordingsEntry(
        id, name, channelName, startTime, duration, description, recordedDuration, filePath,
        rowName, isLocked, startTimeMs, epgDesc, channelLogoUrl, false
    ).also {
        it.epgDesc = epgDesc
        it.isEmpty = isEmpty
    }
