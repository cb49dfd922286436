// Stand-in for tvprovider's PreviewChannel (not served): a preview channel kept as the column values the TV provider stores.
package androidx.tvprovider.media.tv

import android.content.ContentValues
import android.net.Uri

class PreviewChannel(values: ContentValues) : u1.PreviewChannelValues(values) {

    /** The channel's row id in the TV provider, or -1 before it is stored. */
    val id: Long
        get() = this.values.getAsLong("_id") ?: -1L

    val displayName: CharSequence?
        get() = this.values.getAsString("display_name")

    class Builder {
        private val values: ContentValues

        constructor() {
            values = ContentValues()
        }

        /** Starts from the values of [other]. */
        constructor(other: PreviewChannel) {
            values = ContentValues(other.values)
        }

        fun setInternalProviderId(id: String?): Builder = apply { values.put("internal_provider_id", id) }

        fun setAppLinkIntentUri(uri: Uri?): Builder = apply { values.put("app_link_intent_uri", uri?.toString()) }

        fun setDisplayName(name: CharSequence?): Builder = apply { values.put("display_name", name?.toString()) }

        fun setDescription(description: CharSequence?): Builder =
            apply { values.put("description", description?.toString()) }

        /** A preview channel (type TYPE_PREVIEW) holding the values set so far. */
        fun build(): PreviewChannel {
            val result = ContentValues(values)
            result.put("type", "TYPE_PREVIEW")
            return PreviewChannel(result)
        }
    }
}
