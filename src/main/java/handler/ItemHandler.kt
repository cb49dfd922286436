package handler

/** What a list item (a season of a series) carries to handle it; callers read nothing from it. */
interface ItemHandler
