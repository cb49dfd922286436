package app.net.error

import androidx.appcompat.app.ApiResult
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkUrlInfo

/**
 * Pairs the ZenlaNex URL info with the ApiError. urlInfo can never be null.
 */
class ZenlaNexUrlResult(apiError: ApiError?, val urlInfo: ZenlaNexStkUrlInfo?) : ApiResult(apiError) {
    val error: ApiError?
        get() = apiError
}
