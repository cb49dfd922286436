/*
 * Adult, TV and radio channel counts; the two-count constructor sets adult to 0.
 */
package app.net.error

data class LiveChannelParseResult(val adult: Int, val tv: Int, val radio: Int) {
    constructor(tv: Int, radio: Int) : this(0, tv, radio)
}
