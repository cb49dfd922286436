// Stand-in for tvprovider's PreviewChannel as the app reaches it (tvprovider is not served): a preview channel as its column values; Builder is its builder and Columns.PROJECTION the columns read back.
package u1

import android.content.ContentValues

open class PreviewChannelValues(@JvmField val values: ContentValues) {

    /** Builder whose column values the app writes straight into values; build() makes the channel. */
    class Builder {
        @JvmField
        val values: ContentValues = ContentValues()

        fun build(): PreviewChannelValues = PreviewChannelValues(ContentValues(values))
    }

    object Columns {
        /** Channel columns, in the order the helpers read them back. */
        @JvmField
        val PROJECTION: Array<String> = arrayOf(
            "_id",
            "package_name",
            "type",
            "display_name",
            "description",
            "app_link_intent_uri",
            "internal_provider_id",
            "internal_provider_data",
            "internal_provider_flag1",
            "internal_provider_flag2",
            "internal_provider_flag3",
            "internal_provider_flag4",
        )
    }
}
