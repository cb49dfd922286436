/*
 * Makes Module another name for ModuleType, so either name works.
 */
package ui.model

typealias Module = ModuleType
