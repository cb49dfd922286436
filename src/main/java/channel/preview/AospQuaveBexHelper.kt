/*
 * Reads and writes Android TV preview channels and preview programs through the platform
 * TvProvider's content resolver. Inserts return the new row id parsed from the returned URI, or -1
 * when a SecurityException is caught and logged. updateChannel first reads the stored row with
 * queryChannel and writes only when some supplied value differs. Program values pass through
 * toContentValues before insertion, which applies defaults and normalizes URI and language
 * strings.
 */
package channel.preview

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import java.util.Objects
import u1.PreviewChannelValues
import u1.PreviewProgramValues

class AospQuaveBexHelper(val context: Context?) : QuaveBexHelper() {

    override val channelUri: Uri
        get() = CHANNEL_URI

    override val previewProgramUri: Uri
        get() = PREVIEW_PROGRAM_URI

    @SuppressLint("RestrictedApi", "LogNotTimber")
    override fun insertChannel(channel: PreviewChannelValues): Long {
        // Stays -1 only when the SecurityException below is caught.
        var channelId = -1L
        try {
            val values = ContentValues(channel.values)
            val uri = context?.contentResolver?.insert(channelUri, values)
            // A null context, a null result or Uri.EMPTY all end here; this NullPointerException
            // is not caught by the SecurityException handler, so it reaches the caller instead of
            // a -1 return.
            channelId = if (uri == null || uri == Uri.EMPTY) {
                throw NullPointerException("Channel insertion failed")
            } else {
                ContentUris.parseId(uri)
            }
        } catch (e: SecurityException) {
            Log.e("AOSPQuaveBexHelper", "Your app's ability to insert data into the TvProvider may have been revoked.", e)
        }
        return channelId
    }

    @SuppressLint("RestrictedApi")
    override fun updateChannel(channelId: Long, channel: PreviewChannelValues) {
        // Without a stored row there is nothing to compare or update, so the call returns without
        // writing.
        val oldChannel = queryChannel(channelId) ?: return
        var needUpdate = false
        val updatedValues = channel.values
        // Only keys in the new values are compared, so a key held only by the stored row never
        // triggers an update. deepEquals compares the internal_provider_data byte array by
        // content, not identity.
        for (key in updatedValues.keySet()) {
            val updatedValue = updatedValues[key]
            val oldValue = oldChannel.values[key]
            if (!Objects.deepEquals(updatedValue, oldValue)) {
                needUpdate = true
                break
            }
        }

        // One differing key sends the whole supplied value set, targeted by both the id-appended
        // URI and an _id selection.
        if (needUpdate) {
            val values = ContentValues(updatedValues)
            context?.contentResolver?.update(
                ContentUris.withAppendedId(channelUri, channelId),
                values,
                "_id=?",
                arrayOf(channelId.toString())
            )
        }
    }

    override fun deleteChannel(channelId: Long) {
        context!!.contentResolver.delete(
            ContentUris.withAppendedId(channelUri, channelId),
            "_id=?",
            arrayOf(channelId.toString()))
    }

    @SuppressLint("RestrictedApi")
    override fun queryChannel(channelId: Long): PreviewChannelValues? {
        var channel: PreviewChannelValues? = null
        // The cursor indices below must follow the column order of the PreviewChannelValues.Columns.PROJECTION projection. If
        // that order changes, the wrong fields are read.
        context!!.contentResolver.query(
            ContentUris.withAppendedId(channelUri, channelId),
            PreviewChannelValues.Columns.PROJECTION, null, null, null
        )?.use {
            // Only the first row is read; an empty or null cursor leaves channel null.
            if (it.moveToFirst()) {
                val builder = PreviewChannelValues.Builder()
                builder.values.apply {
                    put("_id", it.getInt(0).toLong())
                    put("package_name", it.getString(1))
                    put("type", it.getString(2))
                    put("display_name", it.getString(3))
                    put("description", it.getString(4))
                    put("app_link_intent_uri", Uri.parse(it.getString(5))?.toString())
                    put("internal_provider_id", it.getString(6))
                    put("internal_provider_data", it.getBlob(7))
                    put("internal_provider_flag1", it.getLong(8))
                    put("internal_provider_flag2", it.getLong(9))
                    put("internal_provider_flag3", it.getLong(10))
                    put("internal_provider_flag4", it.getLong(11))
                }

                channel = builder.build()
            }
        }
        return channel
    }

    override fun insertPreviewProgram(program: PreviewProgramValues): Long {
        // Returned as -1 when the insert is refused with a SecurityException.
        var id = -1L
        try {
            val values = toContentValues(program)

            val uri = context!!.contentResolver.insert(PREVIEW_PROGRAM_URI, values)
            // A null URI from insert throws here and, unlike a SecurityException, reaches the
            // caller.
            id = ContentUris.parseId(uri!!)
        } catch (e: SecurityException) {
            Log.e("AOSPQuaveBexHelper", "Your app's ability to insert data into the TvProvider may have been revoked.", e)
        }
        return id
    }

    companion object {
        /**
         * Tables of the platform TvProvider under the android.media.tv authority.
         */
        val CHANNEL_URI: Uri = Uri.parse("content://android.media.tv/channel")
        val PREVIEW_PROGRAM_URI: Uri = Uri.parse("content://android.media.tv/preview_program")

        @SuppressLint("RestrictedApi")
        fun toContentValues(program: PreviewProgramValues): ContentValues {
            val values = ContentValues()
            program.values.run {

                values.put(
                    "channel_id",
                    getAsLong("channel_id") ?: -1L
                )

                values.put(
                    "weight",
                    getAsInteger("weight") ?: -1
                )

                values.put(
                    "availability",
                    getAsInteger("availability") ?: -1
                )

                values.put(
                    "title",
                    getAsString("title")
                )

                get("intent_uri")?.let {
                    // Whatever object is stored is turned to text, parsed as a Uri and written
                    // back as text, so a present value is stored as a String.
                    Uri.parse(it.toString())
                }?.let {
                    values.put(
                        "intent_uri",
                        it.toString()
                    )
                }

                get("poster_art_uri")?.let {
                    // Same conversion as intent_uri, applied to the poster image.
                    Uri.parse(it.toString())
                }?.let {
                    values.put(
                        "poster_art_uri",
                        it.toString()
                    )
                }

                // From here on, each optional string is copied only when non-null, so absent keys
                // stay out of the result.
                getAsString("internal_provider_id")?.let {
                    values.put("internal_provider_id", it)
                }

                val audioLanguageStr = getAsString("audio_language")
                // Splits on commas with any surrounding whitespace and rejoins with bare commas,
                // so "en , fr,de" becomes "en,fr,de". A null or empty string leaves audio_language
                // out.
                val audioLanguageArr = if (TextUtils.isEmpty(audioLanguageStr)) null else audioLanguageStr!!.split("\\s*,\\s*".toRegex()).toTypedArray()
                audioLanguageArr?.let {
                    values.put("audio_language", it.joinToString(","))
                }

                getAsString("author")?.let {
                    values.put("author", it)
                }

                getAsString("genre")?.let {
                    values.put("genre", it)
                }

                getAsString("review_rating")?.let {
                    values.put("review_rating", it)
                }

                getAsString("content_id")?.let {
                    values.put("content_id", it)
                }

                getAsString("short_description")?.let {
                    values.put("short_description", it)
                }

                getAsString("package_name")?.let {
                    values.put("package_name", it)
                }
            }

            return values
        }
    }
}
