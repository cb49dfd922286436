/*
 * Holds the external codec path and the AC3 and DTS evaluation flags.
 */
package app.codec

data class CodecConfiguration(
    val externalCodecPath: String,
    val useAc3Evaluate: Boolean,
    val useDtsEvaluate: Boolean,
)
