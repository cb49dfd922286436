/*
 * Names WordGridPresenter PrepareGridPresenter, visible only inside this module.
 */
package app.prepare

internal typealias PrepareGridPresenter = WordGridPresenter
