package app.favorite.dao;

import h1.s_2;

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity;

/**
 * Creates data sources over the "contents" table for one fixed query.
 */
public final class VodContentDataSourceFactory extends s_2.b_2<Integer, VodContentEntity> {

    public final ContentDao database;
    public final p1.Query query;

    public VodContentDataSourceFactory(ContentDao database, p1.SimpleQuery query) {
        this.database = database;
        this.query = query;
    }

    @Override
    public final s_2 b() {
        // Returns a new data source on every call, each tied back to this factory.
        return new VodContentDataSource(this, database.database,
                query, "contents");
    }
}
