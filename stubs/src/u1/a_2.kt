// Stand-in for tvprovider's BaseProgram under the app's short name (tvprovider is not served): the column values live in ContentValues a; a_3 is its builder.
package u1

import android.content.ContentValues

open class a_2(@JvmField val a: ContentValues) {

    /** Builder whose column values the app writes straight into a. */
    open class a_3<T : a_3<T>> {
        @JvmField
        val a: ContentValues = ContentValues()
    }
}
