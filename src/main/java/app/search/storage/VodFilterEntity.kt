/*
 * Lets this package use StkVodFilterEntity under the name VodFilterEntity.
 */
package app.search.storage

typealias VodFilterEntity = StkVodFilterEntity
