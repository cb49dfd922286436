package androidx.lifecycle

typealias m0 = ViewModelStore
