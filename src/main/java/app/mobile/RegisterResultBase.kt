package app.mobile

/**
 * The result of the device sign-up request (SetopBoxRegistrar.registerDevice): ApiSuccess or
 * ApiFail.
 */
sealed class RegisterResultBase
