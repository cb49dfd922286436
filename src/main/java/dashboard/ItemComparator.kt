/*
 * Orders category wrappers by ascending pinPosition through compareValues, which puts a null
 * pinPosition first.
 */
package dashboard

import app.category.CategoryWrapper

class ItemComparator<T>: Comparator<CategoryWrapper> {
    override fun compare(category0: CategoryWrapper, category1: CategoryWrapper): Int {
        return compareValues(category0.pinPosition, category1.pinPosition)
    }
}
