/*
 * Makes StkVodSeason usable under the name StkCategoryItem in this package.
 */
package app.server2

import tv.solvinia.molprovider.module.model.vod.StkVodSeason

typealias StkCategoryItem = StkVodSeason
