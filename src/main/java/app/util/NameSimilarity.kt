package app.util

/**
 * Scores how far a name is from a base name: the number of single-character insertions,
 * deletions and substitutions that turn one into the other (Levenshtein distance). Lower is
 * closer; 0 means equal.
 */
object NameSimilarity {
    @JvmStatic
    fun score(name: String, baseName: String): Int {
        if (name == baseName) return 0
        if (name.isEmpty()) return baseName.length
        if (baseName.isEmpty()) return name.length

        var previous = IntArray(baseName.length + 1) { it }
        var current = IntArray(baseName.length + 1)
        for (i in 1..name.length) {
            current[0] = i
            for (j in 1..baseName.length) {
                val cost = if (name[i - 1] == baseName[j - 1]) 0 else 1
                current[j] = minOf(current[j - 1] + 1, previous[j] + 1, previous[j - 1] + cost)
            }
            val swap = previous
            previous = current
            current = swap
        }
        return previous[baseName.length]
    }
}
