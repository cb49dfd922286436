/*
 * Abstract ResultPresenter subclass that adds no members of its own.
 */
package app.livesearch

import search.result.ResultPresenter

abstract class LiveModuleBase : ResultPresenter()
