package app.util2

/** Marks the shared helper type that CommonUtils gives. */
interface MatchData
