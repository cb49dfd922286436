package tv.solvinia.mol3.universalsearch.ui.result.record

import search.result.SearchResultViewModel2

/**
 * Adds no members; all behaviour comes from SearchResultViewModel2.
 */
class RecordModuleViewModel : SearchResultViewModel2()
