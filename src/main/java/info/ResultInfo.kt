package info

/**
 * The answer of a detail's info lookup (Detail.PrimaryAction.InfoAction). The detail screens
 * treat that action as having no playback, so nothing is read from it.
 */
class ResultInfo
