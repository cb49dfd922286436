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
}
