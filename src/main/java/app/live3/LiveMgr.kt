/*
 * Another name for LiveManager; both names refer to one type.
 */
package app.live3

typealias LiveMgr = LiveManager
