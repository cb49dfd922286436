package androidx.leanback.widget

typealias e_2 = BaseGridView
