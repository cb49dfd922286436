package h1;

import androidx.paging.DataSource;
import androidx.paging.PagingSource;

import kotlin.jvm.functions.Function0;

/**
 * Paging's DataSource as the DAOs name it: the data sources they build are of this kind, and b_2
 * is the factory that makes them.
 */
public interface s_2 {

    /**
     * DataSource.Factory: b makes a new data source; a gives the PagingSource factory built on it.
     */
    abstract class b_2<Key, Value> extends DataSource.Factory<Key, Value> {

        public abstract s_2 b();

        @SuppressWarnings("unchecked")
        @Override
        public DataSource<Key, Value> create() {
            return (DataSource<Key, Value>) b();
        }

        public Function0<PagingSource<Key, Value>> a() {
            return asPagingSourceFactory();
        }
    }
}
