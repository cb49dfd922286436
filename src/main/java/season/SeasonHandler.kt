package season

import handler.ItemHandler

/** The handler a season item is built with. */
class SeasonHandler : ItemHandler
