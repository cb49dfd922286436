/*
 * Passes a FragmentActivity to BaseFragmentAdapter and adds no behavior of its own.
 */
package app.di

import androidx.fragment.app.FragmentActivity
import app.login.BaseFragmentAdapter

class FragmentHostAdapter(activity: FragmentActivity) : BaseFragmentAdapter(activity)
