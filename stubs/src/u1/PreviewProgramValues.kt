// Stand-in for tvprovider's PreviewProgram as the app reaches it (tvprovider is not served): a preview program as its column values.
package u1

import android.content.ContentValues

open class PreviewProgramValues(values: ContentValues) : ProgramValues(values)
