/*
 * Suspends while DataReporter collects mol data using MolReporter's context.
 */
package analytics

import app.report.DataReporter

object ReportMolDeferred {

    suspend fun run() = DataReporter.getMolData(MolReporter.context)
}
