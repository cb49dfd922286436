/*
 * Describes the sort and filter choices as a closed hierarchy of singleton objects plus one data
 * class. Every option carries a label built from a string resource id. A sort option also carries
 * a query string, and a keyed option carries a string key. Local sorts hold SQL ordering
 * fragments, API sorts hold `sortby=` parameters, and `NoSortOption` means no sort. Group objects
 * name filter categories, and `FilterPayload` is one value inside a group, with a wildcard flag
 * worked out from its id.
 */
package app.filter

import pool.ObjectPool
import tv.solvinia.mol3.real3.R

sealed class FilterOption(label: ObjectPool) {
    abstract val label: ObjectPool

    sealed class SortOption(
        override val label: ObjectPool,
        open val sortQuery: String,
    ) : FilterOption(label) {
        /**
         * The `final` overrides fix label and query in the constructor, so no nested object can
         * override them. Each `sortQuery` here is an SQL ordering clause, not a URL parameter.
         */
        sealed class VodSortOption(
            final override val label: ObjectPool,
            final override val sortQuery: String,
        ) : SortOption(label, sortQuery) {
            object NumberSort :
                VodSortOption(ObjectPool(R.string.default_), "number ASC")
            /**
             * `TRIM` and `COLLATE NOCASE` make the A-Z and Z-A orders ignore surrounding spaces
             * and letter case, so " abc" and "ABC" sort together.
             */
            object AtoZSort :
                VodSortOption(ObjectPool(tv.solvinia.settings.R.string.atoz), "TRIM(vod_name) COLLATE NOCASE ASC")
            object ZtoASort :
                VodSortOption(ObjectPool(tv.solvinia.settings.R.string.ztoa), "TRIM(vod_name) COLLATE NOCASE DESC")
            object NewlyAddedSort : VodSortOption(ObjectPool(R.string.newly_added), "update_date DESC")
        }

        /**
         * `sortQuery` here is a query parameter in `sortby=value` form rather than SQL, so it must
         * be joined into a request, not a database query.
         */
        sealed class ApiSortOption(final override val label: ObjectPool, final override val sortQuery: String) : SortOption(label, sortQuery) {
            object AddedTimeSort :
                ApiSortOption(ObjectPool(R.string.added_time), "sortby=added")
            object RatingSort :
                ApiSortOption(ObjectPool(R.string.rating), "sortby=rating")
            object TitleSort :
                ApiSortOption(ObjectPool(R.string.title), "sortby=name")
            object OnAirSort :
                ApiSortOption(ObjectPool(R.string.on_air), "sortby=last_ended")
        }

        /**
         * Uses -1 in place of a resource id and an empty query string, marking the absence of a
         * sort.
         */
        object NoSortOption :
            SortOption(ObjectPool(-1), "")
    }

    sealed class KeyedOption(
        val key: String,
        final override val label: ObjectPool,
    ) : FilterOption(label) {
        /**
         * The numeric id becomes the key as a string, so `GenreGroup` has key "0", `HdGroup` "3"
         * and `NoneGroup` "-1".
         */
        sealed class GroupOption(id: Int, name: ObjectPool) :
            KeyedOption(
                id.toString(),
                name,
            ) {
            object GenreGroup :
                GroupOption(
                    0,
                    ObjectPool(R.string.genre),
                )

            object YearGroup :
                GroupOption(
                    1,
                    ObjectPool(R.string.year),
                )

            object FirstLetterGroup : GroupOption(
                2,
                ObjectPool(R.string.first_letter)
            )

            object HdGroup : GroupOption(
                3,
                ObjectPool(R.string.hd)
            )

            object NoneGroup :
                GroupOption(-1, ObjectPool(-1))
        }

        /**
         * The payload's key is its own `id`, not the group's id. Its label is built from both the
         * resource id and the plain name.
         */
        data class FilterPayload(
            val group: GroupOption,
            val id: String,
            val filterName: String,
            val filterNameRes: Int,
        ) : KeyedOption(id, ObjectPool(filterNameRes, filterName)) {
            /**
             * `when` over the sealed `GroupOption` is exhaustive, so adding a group object
             * requires a branch here. For example, `YearGroup` with id "*" is a wildcard but with
             * id "x" it is not, and `HdGroup` counts only "&hd=0".
             */
            val isWildcard: Boolean = when(group) {
                GroupOption.HdGroup -> id == "&hd=0"
                GroupOption.NoneGroup -> true
                GroupOption.GenreGroup, GroupOption.YearGroup, GroupOption.FirstLetterGroup -> id == "*"
            }

            companion object {
                /**
                 * Because it uses `NoneGroup`, `DEFAULT.isWildcard` is true even though its id is
                 * empty.
                 */
                val DEFAULT = FilterPayload(
                    group = GroupOption.NoneGroup,
                    id = "",
                    filterName = "",
                    filterNameRes = -1,
                )
            }
        }
    }
}
