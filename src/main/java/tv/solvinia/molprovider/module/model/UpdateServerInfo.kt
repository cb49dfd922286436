/*
 * Pairs a server id with a numeric result status, WAIT by default, and turns that status into a
 * readable label.
 */
package tv.solvinia.molprovider.module.model

class UpdateServerInfo(
    val result: Int = WAIT,
    val serverId: Int
) {
    companion object {
        const val RUNNING = 1
        const val SUCCESS = 2
        const val FAIL = 3
        const val CANCEL = 4
        const val WAIT = 5
    }

    /**
     * Any result outside the five constants, 1 to 5, yields "UNKNOWN" instead of failing.
     */
    val resultText: String
        get() = when (result) {
            RUNNING -> {
                "RUNNING"
            }
            SUCCESS -> {
                "SUCCESS"
            }
            FAIL -> {
                "FAIL"
            }
            CANCEL -> {
                "CANCEL"
            }
            WAIT -> {
                "WAIT"
            }
            else -> {
                "UNKNOWN"
            }
        }
}
