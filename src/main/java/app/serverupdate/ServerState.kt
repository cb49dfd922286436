package app.serverupdate

/**
 * In-memory refresh state of one server. updateStatus uses the stored codes (1 success, 2 fail,
 * 3 updating, 4 waiting, 5 cleared, 6 deleted). The pending counts come from the last successful
 * refresh; applyPendingServerInfo copies them to the applied counts once the data is in use.
 * Count order: live groups, TV channels, radio channels, VOD groups, VOD contents, series groups,
 * series contents.
 */
class ServerState(
    var lastRequestUpdateTimeMs: Long = 0L,
    var lastSuccessUpdateTimeMs: Long = 0L,
    var applyTimeMs: Long = 0L,
    var updateStatus: Int = 0,
    var updateFailReason: String? = null,
) {
    var pendingValue1 = 0
    var pendingValue2 = 0
    var pendingValue3 = 0
    var pendingValue4 = 0
    var pendingValue5 = 0
    var pendingValue6 = 0
    var pendingValue7 = 0

    var appliedValue1 = 0
    var appliedValue2 = 0
    var appliedValue3 = 0
    var appliedValue4 = 0
    var appliedValue5 = 0
    var appliedValue6 = 0
    var appliedValue7 = 0

    // The applied counts, and (updated...) the pending ones, under their content names.
    var tvGroupCount: Int
        get() = appliedValue1
        set(value) { appliedValue1 = value }
    var tvChannelCount: Int
        get() = appliedValue2
        set(value) { appliedValue2 = value }
    var radioChannelCount: Int
        get() = appliedValue3
        set(value) { appliedValue3 = value }
    var vodGroupCount: Int
        get() = appliedValue4
        set(value) { appliedValue4 = value }
    var vodContentCount: Int
        get() = appliedValue5
        set(value) { appliedValue5 = value }
    var seriesGroupCount: Int
        get() = appliedValue6
        set(value) { appliedValue6 = value }
    var seriesContentCount: Int
        get() = appliedValue7
        set(value) { appliedValue7 = value }
    var updatedTvGroupCount: Int
        get() = pendingValue1
        set(value) { pendingValue1 = value }
    var updatedTvChannelCount: Int
        get() = pendingValue2
        set(value) { pendingValue2 = value }
    var updatedRadioChannelCount: Int
        get() = pendingValue3
        set(value) { pendingValue3 = value }
    var updatedVodGroupCount: Int
        get() = pendingValue4
        set(value) { pendingValue4 = value }
    var updatedVodContentCount: Int
        get() = pendingValue5
        set(value) { pendingValue5 = value }
    var updatedSeriesGroupCount: Int
        get() = pendingValue6
        set(value) { pendingValue6 = value }
    var updatedSeriesContentCount: Int
        get() = pendingValue7
        set(value) { pendingValue7 = value }
}
