package app.util

/** See app.mapper.toCaseInsensitivePattern. */
fun String.toCaseInsensitivePattern(): String = app.mapper.toCaseInsensitivePattern(this)
