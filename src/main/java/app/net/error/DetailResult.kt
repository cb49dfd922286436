/*
 * ApiResult carrying an optional XtcDetail, exposing the stored error through a read-only
 * property.
 */
package app.net.error

import androidx.appcompat.app.ApiResult
import tv.solvinia.molprovider.module.model.vod.XtcDetail

class DetailResult(apiError: ApiError?, val detail: XtcDetail?) : ApiResult(apiError) {
    val error: ApiError?
        get() = apiError
}
