package tv.solvinia.mol3.universalsearch.ui.result.epg

import search.result.SearchModuleViewModel

/**
 * Declares nothing of its own; all behaviour comes from SearchModuleViewModel.
 */
class EpgModuleViewModel : SearchModuleViewModel(){
}
