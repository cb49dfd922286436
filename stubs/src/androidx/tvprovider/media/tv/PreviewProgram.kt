// Stand-in for tvprovider's PreviewProgram (not served): a preview program kept as the column values the TV provider stores.
package androidx.tvprovider.media.tv

import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.net.Uri

class PreviewProgram(values: ContentValues) : u1.PreviewProgramValues(values) {

    /** The program's row id in the TV provider, or -1 before it is stored. */
    val id: Long
        get() = values.getAsLong("_id") ?: -1L

    /** The intent launched when the program is opened, or null. */
    val intent: Intent?
        get() = values.getAsString("intent_uri")?.let { Intent.parseUri(it, Intent.URI_INTENT_SCHEME) }

    class Builder : u1.ProgramValues.Builder<Builder>() {
        fun setChannelId(channelId: Long): Builder = apply { values.put("channel_id", channelId) }

        fun setIntent(intent: Intent): Builder = apply { values.put("intent_uri", intent.toUri(Intent.URI_INTENT_SCHEME)) }

        fun setLogoUri(uri: Uri?): Builder = apply { values.put("logo_uri", uri?.toString()) }

        fun build(): PreviewProgram = PreviewProgram(ContentValues(values))
    }

    companion object {
        /** Columns read back for a preview program. */
        @JvmField
        val PROJECTION: Array<String> = arrayOf(
            "_id",
            "package_name",
            "channel_id",
            "title",
            "type",
            "content_id",
            "short_description",
            "poster_art_uri",
            "preview_video_uri",
            "intent_uri",
            "logo_uri",
            "internal_provider_id",
            "weight",
            "browsable",
        )

        /** The program in the cursor's current row. */
        @JvmStatic
        fun fromCursor(cursor: Cursor): PreviewProgram {
            val values = ContentValues()
            DatabaseUtils.cursorRowToContentValues(cursor, values)
            return PreviewProgram(values)
        }
    }
}
