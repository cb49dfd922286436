package app.quavebex

import tv.solvinia.mol3.quaveBex.QuaveBexManager

/** Sets each program's action intent once its channel has been published (see SetActionIntentFunction). */
typealias ActionIntentSetter = (QuaveBexManager.QuaveBexData, Long) -> Unit
