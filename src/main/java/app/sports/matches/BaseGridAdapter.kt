/*
 * Shared grid adapter base that gives each instance its own empty item list.
 */
package app.sports.matches

abstract class BaseGridAdapter : app.sports.grid.BaseGridAdapter(ArrayList<Any>())
