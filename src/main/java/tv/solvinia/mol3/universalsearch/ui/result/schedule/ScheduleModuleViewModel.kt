package tv.solvinia.mol3.universalsearch.ui.result.schedule

import search.result.SearchModuleViewModel

/**
 * Adds no members; all behaviour comes from SearchModuleViewModel.
 */
class ScheduleModuleViewModel : SearchModuleViewModel()
