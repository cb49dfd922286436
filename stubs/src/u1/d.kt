// Stand-in for tvprovider's PreviewProgram under the app's short name (tvprovider is not served): a preview program as its column values.
package u1

import android.content.ContentValues

open class d(values: ContentValues) : a_2(values)
