/*
 * Enumerates five vowels, each built with an empty marks array.
 */
package app.content

enum class Vowel(val marks: CharArray) {
    A(charArrayOf()),
    E(charArrayOf()),
    I(charArrayOf()),
    O(charArrayOf()),
    U(charArrayOf()),
}
