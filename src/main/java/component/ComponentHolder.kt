package component

import dagger.hilt.internal.GeneratedComponentManager

/** A Hilt fragment base that builds and hands out its own generated component. */
interface ComponentHolder : GeneratedComponentManager<Any>
