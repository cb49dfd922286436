/*
 * Lets code use LivePrefs.SortPrefs under the name LiveFilterPrefs; one type.
 */
package livecontrol

typealias LiveFilterPrefs = app.live2.LivePrefs.SortPrefs
