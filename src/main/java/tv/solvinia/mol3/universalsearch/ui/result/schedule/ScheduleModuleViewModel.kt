package tv.solvinia.mol3.universalsearch.ui.result.schedule

import search.result.SearchResultViewModel2

/**
 * Adds no members; all behaviour comes from SearchResultViewModel2.
 */
class ScheduleModuleViewModel : SearchResultViewModel2()
