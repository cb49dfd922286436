package support

/** The words of a typed search query, trimmed and joined by single spaces. */
fun String.toSearchKeyword(): String =
    trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString(" ")
