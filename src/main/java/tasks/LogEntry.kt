package tasks

/** A unit of work whose [message] names it in log lines. */
interface LogEntry {
    val message: String
}
