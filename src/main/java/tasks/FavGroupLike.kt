package tasks

/** A named queue of work; its [name] starts each log line about its entries. */
interface FavGroupLike {
    val name: String
}
