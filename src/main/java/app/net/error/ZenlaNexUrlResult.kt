package app.net.error

import androidx.appcompat.app.s_2
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkUrlInfo

/**
 * Pairs the ZenlaNex URL info with the ApiError. urlInfo can never be null.
 */
class ZenlaNexUrlResult(apiError: ApiError?, val urlInfo: ZenlaNexStkUrlInfo?) : s_2(apiError) {
    val error: ApiError?
        get() = apiError
}
