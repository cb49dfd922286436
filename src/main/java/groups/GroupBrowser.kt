/*
 * Lets code use ManageGroupFragment from managegroups under the name GroupBrowser.
 */
package groups

typealias GroupBrowser = managegroups.ManageGroupFragment
