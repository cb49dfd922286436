package app.db.pingroup

import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity

/**
 * getContent matches on type, id, key, value and extra together. Note and label are stored but
 * take no part in that lookup.
 */
abstract class VodOptContentDao {
    abstract fun insert(
        type: Int,
        id: Int,
        key: String,
        value: String,
        extra: String,
        note: String,
        label: String,
    )

    abstract fun update(
        type: Int,
        id: Int,
        key: String,
        value: String,
        extra: String,
        note: String,
        label: String,
    )

    abstract fun getAll(): ArrayList<VodOptContentEntity>

    abstract fun deleteById(id: Int)

    abstract fun getContent(type: Int, id: Int, key: String, value: String, extra: String): VodOptContentEntity
}
