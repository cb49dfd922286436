package tv.solvinia.mol3.universalsearch.ui.result.stream

import search.result.SearchModuleViewModel

/**
 * Adds no members; all behaviour comes from SearchModuleViewModel.
 */
class MovieModuleViewModel : SearchModuleViewModel()
