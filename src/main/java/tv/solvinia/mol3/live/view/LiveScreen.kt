package tv.solvinia.mol3.live.view

import app.zapper.tasks.PipPlayerManager
import tv.solvinia.mol3.live.pip.PipView

/** The live screen's PIP window as the PIP player sees it: the view its video shows in. */
class LiveScreen(@JvmField val playerView: PipView) {
    /**
     * The live screen's PIP player callback. The player hides [screen]'s video surface when it
     * zaps to another channel; the screen shows it again once the new stream is ready.
     */
    class PipCallback(@JvmField val screen: LiveScreen) : PipPlayerManager.Callback
}
