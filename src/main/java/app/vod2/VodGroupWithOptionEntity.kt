/*
 * Pairs a group, whose columns Room reads in through @Embedded, with its nullable option and pin
 * settings.
 */
package app.vod2

import androidx.room.Embedded
import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity

data class VodGroupWithOptionEntity(
    @Embedded
    val payload: VodGroupEntity,
    val option: VodOptGroupEntity?,
    val pinOption: VodOptPinGroupEntity?
)
