package extension

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections

/** Navigates from this fragment's navigation host along [directions]. */
fun Fragment.observeValue(directions: NavDirections) = app.util4.AppUtils.observeValue(this, directions)
