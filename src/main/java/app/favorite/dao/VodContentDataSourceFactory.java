/*
 * Creates a new VodContentDataSource on each create() call. Every source shares the stored query
 * and the database field of the given ContentDao, with contents as the table name.
 */
package app.favorite.dao;

import androidx.paging.DataSource;

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity;

public final class VodContentDataSourceFactory extends DataSource.Factory<Integer, VodContentEntity> {

    public final ContentDao database;
    public final p1.Query query;

    public VodContentDataSourceFactory(ContentDao database, p1.SimpleQuery query) {
        this.database = database;
        this.query = query;
    }

    @Override
    public final DataSource<Integer, VodContentEntity> create() {
        return new VodContentDataSource(this, database.database,
                query, "contents");
    }
}
