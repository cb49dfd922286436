package app.report

/** Reported to crash reporting when the sports cache server gives a bad answer or config. */
class CustomCacheException(message: String?) : Exception(message)
