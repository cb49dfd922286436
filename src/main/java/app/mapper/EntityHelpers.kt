package app.mapper

import app.vod2.VodGroupEntity
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail

/** True for an adult (parental-locked) group; null gives false. */
fun VodGroupEntity?.isParental(): Boolean = isActive()

/** The TMDb id a portal entity carries, or -1. */
fun tmdbIdOf(content: VodContentEntity?): Int = content.getEntityIntValue()

/** The title of a VOD detail, or null when it has no info part. */
fun detailName(detail: XtcDetail.XtcVodDetail): String? = detail.info?.name

/** Same as [VodGroupEntity.isActive], with the group as argument. */
@JvmName("isActiveGroup")
fun isActive(entity: VodGroupEntity?): Boolean = entity.isActive()
