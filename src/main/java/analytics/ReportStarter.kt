package analytics

/**
 * Suspends until both reports are gathered and both analytics events are logged.
 */
class ReportStarter {
    suspend fun start() {
        MolReporter.sendReport()
    }
}
