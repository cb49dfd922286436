package datasource

/** A source of values over time, collected as they come. */
typealias DataSource<T> = kotlinx.coroutines.flow.Flow<T>
