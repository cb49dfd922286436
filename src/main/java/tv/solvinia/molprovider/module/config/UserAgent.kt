/*
 * Lists three fixed user-agent strings and maps a given string back to its constant.
 */
package tv.solvinia.molprovider.module.config

enum class UserAgent(val agent: String) {
    USER_AGENT_DEFAULT("Lavf/56.40.101"),
    USER_AGENT_CUSTOM_1("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.111 Safari/537.36"),
    USER_AGENT_CUSTOM_2("VLC/3.0.0-git LibVLC/3.0.0-git");

    /**
     * Compares the string case-insensitively with each constant's agent, in order. An unmatched
     * string such as "curl" falls back to USER_AGENT_DEFAULT. The constant it is called on does
     * not affect the result.
     */
    fun parseAgentStringToUserAgent(agent: String): UserAgent {
        var userAgent = USER_AGENT_DEFAULT
        if (USER_AGENT_DEFAULT.agent.equals(agent, true)) userAgent = USER_AGENT_DEFAULT
        else if (USER_AGENT_CUSTOM_1.agent.equals(agent, true)) userAgent = USER_AGENT_CUSTOM_1
        else if (USER_AGENT_CUSTOM_2.agent.equals(agent, true)) userAgent = USER_AGENT_CUSTOM_2

        return userAgent
    }
}
