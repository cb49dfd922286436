// Stand-in for tvprovider's BaseProgram as the app reaches it (tvprovider is not served): the column values live in ContentValues values; Builder is its builder.
package u1

import android.content.ContentValues

open class ProgramValues(@JvmField val values: ContentValues) {

    /** Builder whose column values the app writes straight into values. */
    open class Builder<T : Builder<T>> {
        @JvmField
        val values: ContentValues = ContentValues()
    }
}
