package tv.solvinia.mol3.universalsearch.ui.result.live

import search.result.SearchResultViewModel2

/**
 * Declares nothing of its own; all behaviour comes from SearchResultViewModel2.
 */
class LiveModuleViewModel : SearchResultViewModel2() {
}
