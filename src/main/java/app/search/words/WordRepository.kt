package app.search.words

/**
 * Holds a WordDao for callers and adds no methods of its own.
 */
class WordRepository(val dao: WordDao) {
}
