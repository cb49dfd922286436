/*
 * Bundles a sort choice and four keyed filters: genre, year, letter and HD. Each field defaults to
 * `NoSortOption` or `FilterPayload.DEFAULT`, so `OptionSource()` carries only those defaults.
 */
package catchup.options

import app.filter.FilterOption

data class OptionSource(
    val sort: FilterOption.SortOption = FilterOption.SortOption.NoSortOption,
    val genre: FilterOption.KeyedOption.FilterPayload = FilterOption.KeyedOption.FilterPayload.DEFAULT,
    val year: FilterOption.KeyedOption.FilterPayload = FilterOption.KeyedOption.FilterPayload.DEFAULT,
    val letter: FilterOption.KeyedOption.FilterPayload = FilterOption.KeyedOption.FilterPayload.DEFAULT,
    val hd: FilterOption.KeyedOption.FilterPayload = FilterOption.KeyedOption.FilterPayload.DEFAULT,
)
