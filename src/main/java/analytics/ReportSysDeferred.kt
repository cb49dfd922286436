/*
 * Suspends while DataReporter collects system data using MolReporter's context.
 */
package analytics

import app.report.DataReporter

object ReportSysDeferred {
    suspend fun run() = DataReporter.getSystemData(MolReporter.context)
}
