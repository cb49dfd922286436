/*
 * Builds report objects: each companion factory creates a new MolReportData or SystemReportData
 * and runs its suspend init with the context before returning it.
 */
package app.report

import android.content.Context

class DataReporter {
    companion object {
        suspend fun getMolData(context: Context): MolReportData {
            val results = MolReportData()
            results.init(context)
            return results
        }

        suspend fun getSystemData(context: Context): SystemReportData {
            val results = SystemReportData()
            results.init(context)
            return results
        }
    }
}
