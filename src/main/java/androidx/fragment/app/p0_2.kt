package androidx.fragment.app

import androidx.lifecycle.ViewModelStoreOwner

/**
 * The fragment view-model helper under its short name: [c] gives the store owner a lazy owner
 * producer resolves to.
 */
@Suppress("ClassName")
object p0_2 {
    @JvmStatic
    fun c(owner: Lazy<ViewModelStoreOwner>): ViewModelStoreOwner = owner.value
}
