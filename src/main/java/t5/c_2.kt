package t5

import androidx.lifecycle.ViewModelStoreOwner

typealias c_2 = kotlin.Lazy<ViewModelStoreOwner>
