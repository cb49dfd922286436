/*
 * Passes the text to the playback's option helper as the audio option; a null result means there
 * is no option helper.
 */
package app.filter

class PlaybackTextRecorder(
    private val playback: Playback,
    private val text: String,
) {
    suspend fun record(): Unit? {
        val helper = playback.optionHelper ?: return null
        helper.setAudioOption(text)
        return Unit
    }
}
