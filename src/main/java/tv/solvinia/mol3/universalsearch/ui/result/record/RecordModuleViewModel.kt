package tv.solvinia.mol3.universalsearch.ui.result.record

import search.result.SearchModuleViewModel

/**
 * Adds no members; all behaviour comes from SearchModuleViewModel.
 */
class RecordModuleViewModel : SearchModuleViewModel()
