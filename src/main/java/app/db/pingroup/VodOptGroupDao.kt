package app.db.pingroup

import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity

abstract class VodOptGroupDao {
    abstract fun getByCategory(categoryId: Int): ArrayList<VodOptGroupEntity>

    abstract fun getAll(): ArrayList<VodOptGroupEntity>

    abstract fun deleteById(id: Int)

    /**
     * Returns the single group matched by type, id and key together.
     */
    abstract fun getGroup(type: Int, id: Int, key: String): VodOptGroupEntity?

    /** Stores the group's hidden and lock flags (insert or replace by key). */
    abstract fun updateVisibility(entity: VodOptGroupEntity)

    /** Stores the hidden and lock flags of several groups in one transaction. */
    abstract fun updateVisibility(entities: List<VodOptGroupEntity>)
}
