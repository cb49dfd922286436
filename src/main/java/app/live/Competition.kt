package app.live

/** Marks a classic live list fragment of the competition kind. It has no members. */
interface Competition
