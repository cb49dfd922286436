package base

/** The fragments of the app's screens. */
typealias BaseFragment = androidx.fragment.app.Fragment
