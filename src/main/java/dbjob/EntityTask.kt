/*
 * Names gamecenter.TaskRunnable EntityTask; values of either name are interchangeable.
 */
package dbjob

typealias EntityTask = gamecenter.TaskRunnable
