package app.login

/** The URL clean-up the server forms apply: a missing scheme becomes http://. */
object UrlNormalizer {
    fun normalize(url: String): String = BaseServerEditFragment.ServerInputValidator.normalizeUrl(url)
}
