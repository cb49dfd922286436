package account

/**
 * Only status, serverAddr, userId and password can be reassigned; changing any other field needs
 * copy().
 */
data class AccountConfig(
    val accountType: Int,

    var status: Int,

    var serverAddr: String,
    val deviceId1: String,
    val deviceId2: String,
    val deviceIdLength: Int,
    val token: String,
    val portalPath: String,
    val portalIndex: String,
    val portalVer: String,
    val sign: String,
    val phpSessionId: String,
    val cookieName: String,
    val cookieValue: String,
    val xpcMac: String,
    val xpcSn: String,
    val vodPath: String,
    val fileVod: Int,
    val mac: String,
    val sn: String,
    var userId: String,
    var password: String,
    val matrixIndex: String,
    val matrixPath : String
) {

    /**
     * The portal address the account plays from, under its longer name.
     */
    var serverAddress: String
        get() = serverAddr
        set(value) { serverAddr = value }

    /**
     * The ServerType ordinal stored in status.
     */
    var serverType: Int
        get() = status
        set(value) { status = value }

    /**
     * Extra query parameters that StkServer.modifyApi appends to portal API urls: customApiParam
     * as it is, then "&apiParamName=apiParamValue"; unset means no extra parameter.
     */
    var customApiParam: String? = null
    var apiParamName: String? = null
    var apiParamValue: String? = null

    /**
     * fileVod prints as true only when it equals exactly 1, so any other value, 2 included, shows
     * false.
     */
    override fun toString() = """
            [Account Local] mac:$mac, sn:$sn, userId:$userId, password:$password
            \n[Account Server] serverAddr:$serverAddr, deviceId1:$deviceId1, deviceId2:$deviceId2, 
            deviceIdLength:$deviceIdLength, token:$token, portalPath:$portalPath, 
            portalIndex:$portalIndex, portalVer:$portalVer, sign:$sign, phpSessionId:$phpSessionId, 
            cookieName:$cookieName, cookieValue:$cookieValue, xpcMac:$xpcMac, xpcSn:$xpcSn, 
            vodPath:$vodPath, fileVod:${fileVod == 1}, matrixIndex:$matrixIndex, matrixPath:$matrixPath
            """.trimIndent()
}
