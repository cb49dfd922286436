package app.mapper

import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/** A navigation action with no arguments, made from its action id. */
typealias NavDirection = ActionOnlyNavDirections

typealias NavigationAction = ActionOnlyNavDirections

/**
 * The controller whose back stack decides whether a screen can step back; see
 * app.util4.finishIfNotReady.
 */
typealias ReadyCheck = NavController

/** The NavController of the navigation host holding this fragment; throws when there is none. */
fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)

fun Fragment.findNavigator(): NavController = NavHostFragment.findNavController(this)

fun findRouter(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)
