package searchdata

/**
 * Type converters of the search database. Its table holds text columns only, so none are needed.
 */
class SearchConverter
