/*
 * Failure result of a device registration attempt, carrying a numeric fail code.
 */
package app.mobile

class ApiFail(val failCode: Int, message: String): RegisterResultBase()
