/*
 * Result, attendance and toss text; no-argument form leaves each empty.
 */
package football

data class MatchesDayMatchExtraText(
    val result: String,
    val attendance: String,
    val toss: String
) {
    constructor() : this("", "", "")
}
