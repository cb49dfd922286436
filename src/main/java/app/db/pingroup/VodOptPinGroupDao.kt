package app.db.pingroup

import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity

abstract class VodOptPinGroupDao {
    abstract fun deleteById(id: Int)

    abstract fun getPinGroup(type: Int, id: Int, key: String): VodOptPinGroupEntity?

    abstract fun getAll(): ArrayList<VodOptPinGroupEntity>

    abstract fun getByCategory(categoryId: Int): ArrayList<VodOptPinGroupEntity>

    /**
     * Stores pin on the row matched by type, id and key together.
     */
    abstract fun setPin(type: Int, id: Int, pin: Int, key: String)

    /** Removes the pin row with the entity's key. */
    abstract fun delete(entity: VodOptPinGroupEntity)

    /** Stores the pin row, replacing one with the same key. */
    abstract fun insertOrUpdate(entity: VodOptPinGroupEntity)
}
