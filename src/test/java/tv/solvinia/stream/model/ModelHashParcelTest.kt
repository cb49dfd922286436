/*
 * Each test builds two model objects that differ only in fields outside their identity and checks
 * that one is found in a hash set holding the other. This needs equals and hashCode to agree on
 * the identifying fields. The parcel tests write an object and rewind the parcel. They then
 * rebuild the object through its CREATOR and compare it or its fields.
 */
package tv.solvinia.stream.model

import android.os.Parcel
import app.content.ContentType2
import app.filter.ExternalStream
import app.filter.ImageScale
import app.filter.SeasonItem
import app.filter.StreamIdentifier
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import season.SeasonHandler
import tv.solvinia.stream.model.support.HistoryHelper

/**
 * Equal details, episodes, qualities and external streams that differ in other fields find each other in a
 * hash set, an image keeps its orientation and a quality its description and poster through a parcel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ModelHashParcelTest {

    @Test
    fun equalDetailsAreFoundInAHashSet() {
        val id = StreamIdentifier.StreamIdentifierBuilder(serverId = 1, streamId = "9").build()
        val detail = Detail(id, title = "Old", favoriteHelper = Detail.Companion.EmptyHelperImpl())
        // This passes only if Detail's equals and hashCode both leave out the title.
        assertTrue(Detail(id, title = "New", favoriteHelper = Detail.Companion.EmptyHelperImpl()) in hashSetOf(detail))
    }

    @Test
    fun equalEpisodesAreFoundInAHashSet() {
        val season = SeasonItem(Detail.EMPTY, "7", 1, "Season 1", SeasonHandler())
        // A no-op HistoryHelper; describeContents and writeToParcel must be overridden because the
        // interface is Parcelable.
        val history = object : HistoryHelper {
            override suspend fun saveHistory(history: History) {}
            override suspend fun getHistory(): History? = null
            override suspend fun clearHistory() {}
            override fun describeContents() = 0
            override fun writeToParcel(dest: Parcel, flags: Int) {}
        }
        val episode = Episode.EpisodeFactory.fromStalkerEpisode(season, "3", 3, "Episode 3", history)
        // The same season, id and number with a different title must still count as equal.
        assertTrue(Episode.EpisodeFactory.fromStalkerEpisode(season, "3", 3, "Other", history) in hashSetOf(episode))
    }

    @Test
    fun equalExternalStreamsAreFoundInAHashSet() {
        val stream = ExternalStream(ContentType2.MovieContent, "http://host/a.mp4", "A", Image.EMPTY, "")
        assertTrue(ExternalStream(ContentType2.MovieContent, "http://host/a.mp4", "B", Image.EMPTY, "") in hashSetOf(stream))
    }

    @Test
    fun equalQualitiesAreFoundInAHashSet() {
        val id = StreamIdentifier.StreamIdentifierBuilder(serverId = 1, streamId = "9").build()
        // Both qualities are given this same action instance, so the action cannot be what makes
        // them differ.
        val action = Quality.QualityAction.QualityActionFlow { emptyFlow() }
        val quality = Quality(id, codec = "h264", bitrate = 1000).also { it.action = action }
        // Codec and bitrate differ, so equality here rests on the other fields.
        assertTrue(Quality(id, codec = "hevc", bitrate = 2000).also { it.action = action } in hashSetOf(quality))
    }

    @Test
    fun imageKeepsItsOrientationThroughAParcel() {
        val image = Image(uri = "/poster.jpg", orientation = ImageScale.CenterInside)
        val parcel = Parcel.obtain()
        image.writeToParcel(parcel, 0)
        // Rewinds the parcel; without it createFromParcel would start reading at the end of the
        // written data.
        parcel.setDataPosition(0)
        assertEquals(image, Image.CREATOR.createFromParcel(parcel))
        // recycle returns the parcel to the pool; the copy is read before this line.
        parcel.recycle()
    }

    @Test
    fun qualityKeepsItsDescriptionAndPosterThroughAParcel() {
        val id = StreamIdentifier.StreamIdentifierBuilder(serverId = 1, streamId = "9").build()
        val quality = Quality(id, qualityName = "720p", description = "A plot", poster = Image(uri = "/poster.jpg"))
        val parcel = Parcel.obtain()
        quality.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = Quality.CREATOR.createFromParcel(parcel)
        assertEquals("A plot", copy.description)
        assertEquals(Image(uri = "/poster.jpg"), copy.poster)
        parcel.recycle()
    }
}
