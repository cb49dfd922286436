/*
 * Holds shared content filtering helpers: a pipe-or-backslash detector and the adult keyword list
 * that group mapping checks.
 */
package app.vod.filter

import java.util.regex.Pattern

abstract class ContentFilter {

    object SafeTextChecker {
        private val SPECIAL_PATTERN = arrayOf(
            Pattern.compile("[|]"),
            Pattern.compile("\\\\")
        )

        @JvmStatic
        fun containsPipeOrBackslash(text: String): Boolean {
            for (pattern in SPECIAL_PATTERN) {
                var matcher = pattern.matcher(text)
                // Removing all matches changes the text only when a match exists, so "a|b" becomes
                // "ab" and the method returns true.
                val finded = matcher.replaceAll("")
                if (finded != text) {
                    return true
                }
            }
            return false
        }
    }

    companion object {
        @JvmField
        val ADULT_KEYWORDS = arrayOf("adult", "xxx", "protected", "restricted")
    }
}
