package androidx.fragment.app

typealias e0_2 = androidx.fragment.app.FragmentStatePagerAdapter
