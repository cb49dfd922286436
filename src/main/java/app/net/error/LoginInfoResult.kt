/*
 * ApiResult carrying optional XLoginInfo, exposing it as data and the stored error as error.
 */
package app.net.error

import androidx.appcompat.app.ApiResult
import tv.solvinia.molprovider.module.model.xtc.XLoginInfo

class LoginInfoResult(apiError: ApiError?, val loginInfo: XLoginInfo?) : ApiResult(apiError) {
    val error: ApiError?
        get() = apiError

    val data: XLoginInfo?
        get() = loginInfo
}
