/*
 * Groups the sort, letter, genre and year filter lists, with toString printing each list in
 * brackets on its own line.
 */
package tv.solvinia.molprovider.module.model.vod

data class StkFilterInfo(
    val filterSort: List<StkFilter>,
    val filterAbc: List<StkFilter>,
    val filterGenre: List<StkFilter>,
    val filterYear: List<StkFilter>,
) {

    /**
     * For example, sort [a, b] with the other lists empty gives "Sort[(id:a, title:…),(id:b,
     * title:…)]\nAbc[]\nGenre[]\nYear[]".
     */
    override fun toString(): String {
        val s = StringBuffer()

        s.append("Sort[")
        filterSort.forEachIndexed { index, stkFilter ->
            s.append(stkFilter.toString())
            // Adds a comma only between items, so the last item and an empty list add none.
            if (index < filterSort.size - 1) {
                s.append(",")
            }
        }

        s.append("]\nAbc[")
        filterAbc.forEachIndexed { index, stkFilter ->
            s.append(stkFilter.toString())
            if (index < filterAbc.size - 1) {
                s.append(",")
            }
        }

        s.append("]\nGenre[")
        filterGenre.forEachIndexed { index, stkFilter ->
            s.append(stkFilter.toString())
            if (index < filterGenre.size - 1) {
                s.append(",")
            }
        }

        s.append("]\nYear[")
        filterYear.forEachIndexed { index, stkFilter ->
            s.append(stkFilter.toString())
            if (index < filterYear.size - 1) {
                s.append(",")
            }
        }

        s.append("]")

        return s.toString()
    }
}
