package tv.solvinia.mol3.universalsearch.ui.result.stream

import search.result.SearchResultViewModel2

/**
 * Adds no members; all behaviour comes from SearchResultViewModel2.
 */
class MovieModuleViewModel : SearchResultViewModel2()
