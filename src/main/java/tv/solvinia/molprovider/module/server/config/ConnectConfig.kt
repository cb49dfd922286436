/*
 * Collects the integer error codes and account status strings used when reporting connection
 * outcomes. They are compile-time constants in a companion object, so callers read them as
 * ConnectConfig.ERR_PARAM without an instance.
 */
package tv.solvinia.molprovider.module.server.config

class ConnectConfig {
    companion object {
        // unknown
        const val ERR_UNKNOWN               = 1000

        // custom error
        const val ERR_PARAM                 = 1001
        const val ERR_EXCEPTION             = 1002
        const val ERR_JSON_PARSE            = 1003
        const val ERR_JSON_EMPTY            = 1004
        const val ERR_HTTP_CODE             = 1005

        // stalker
        const val ERR_STK_HANDSHAKE         = 1010
        const val ERR_STK_ACCOUNT           = 1011
        const val ERR_STK_BLOCK             = 1012
        const val ERR_STK_INTERNAL_REQ_LOGIN= 1013

        // xtc account status
        const val ERR_XTC_BLOCK             = 1014
        const val ERR_XTC_EXPIRED           = 1015
        const val ERR_XTC_MISMATCH          = 1016
        const val ERR_XTC_BANNED            = 1017
        const val ERR_XTC_DISABLED          = 1018

        // playlist
        const val ERR_PLAYLIST_DOWNLOAD_FAIL= 1019
        const val ERR_PLAYLIST_NOT_EXIST    = 1020

        // zenlaNex and live url; these share values with the custom errors
        const val ERR_CLOUD_TS_URL          = 1000
        const val ERR_CLOUD_TS_CHANNEL      = 1001
        const val ERR_LIVE_URL              = 1003

        // catchup and vod; these share values with the custom errors
        const val ERR_CATCHUP_CHANNEL       = 1002
        const val ERR_VOD_CONTENT           = 1004
        const val ERR_CATCHUP_URL           = 1005

        // other errors
        const val ERR_ETC                   = 1999

        /**
         * These are lowercase words, so a plain String equality check against a server reply is
         * case-sensitive.
         */
        const val STATUS_ACTIVE             = "active"
        const val STATUS_BANNED             = "banned"
        const val STATUS_BLOCK              = "blocked"
        const val STATUS_DISABLED           = "disabled"
        const val STATUS_EXPIRED            = "expired"
        const val STATUS_FAIL               = "failed"
    }
}
