/*
 * ApiResult with no payload, exposing only the stored error as a property.
 */
package app.net.error

import androidx.appcompat.app.ApiResult

class ErrorResult(apiError: ApiError?) : ApiResult(apiError) {
    val error: ApiError?
        get() = apiError
}
