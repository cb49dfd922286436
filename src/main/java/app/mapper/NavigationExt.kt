package app.mapper

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/** The NavController of the navigation host holding this fragment; throws when there is none. */
fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)

fun Fragment.findNavigator(): NavController = NavHostFragment.findNavController(this)

fun findRouter(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)
