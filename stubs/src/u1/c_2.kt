// Stand-in for tvprovider's PreviewChannel under the app's short name (tvprovider is not served): a preview channel as its column values a; a_2 is its builder and b_2.a the columns read back.
package u1

import android.content.ContentValues

open class c_2(@JvmField val a: ContentValues) {

    /** Builder whose column values the app writes straight into a; a() makes the channel. */
    class a_2 {
        @JvmField
        val a: ContentValues = ContentValues()

        fun a(): c_2 = c_2(ContentValues(a))
    }

    object b_2 {
        /** Channel columns, in the order the helpers read them back. */
        @JvmField
        val a: Array<String> = arrayOf(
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
