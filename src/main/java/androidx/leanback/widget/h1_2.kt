package androidx.leanback.widget

typealias h1_2 = SinglePresenterSelector
