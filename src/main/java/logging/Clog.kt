package logging

import app.util.AppHelpers
import util.log.Logger

/** The app-wide log configuration, which AppHelpers' log functions read. */
object Clog {
    @JvmStatic
    var config: Logger?
        get() = AppHelpers.logger
        set(value) {
            AppHelpers.logger = value
        }
}
