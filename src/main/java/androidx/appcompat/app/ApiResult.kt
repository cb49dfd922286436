package androidx.appcompat.app

import app.net.error.ApiError

/** The base of the API call results, carrying the call's [apiError] (null when the call succeeded). */
open class ApiResult(@JvmField val apiError: ApiError?)
