/*
 * Makes ChannelOptHiddenDao another name for the navigation library's NavController type.
 */
package app.mapper

typealias ChannelOptHiddenDao = androidx.navigation.NavController
