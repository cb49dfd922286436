/*
 * Lets code in this package refer to BrowseHostViewModel by another name.
 */
package tv.solvinia.mol3.vod.core.viewmodel

typealias FlexibleBrowseHostViewModel = app.vod.browsehost.BrowseHostViewModel
