package kotlinx.coroutines.internal

/** A named marker object, compared by identity; prints as <symbol>. */
class t(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
