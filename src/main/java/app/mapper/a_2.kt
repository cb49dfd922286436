package app.mapper

/** A navigation action with no arguments, made from its action id. */
@Suppress("ClassName")
typealias a_2 = androidx.navigation.ActionOnlyNavDirections
