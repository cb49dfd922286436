/*
 * Immutable wrapper around one singleton component reference.
 */
package app.di;

public final class SingletonHolder {
    public final AppModule singletonComponent;

    public SingletonHolder(AppModule singletonComponent) {
        this.singletonComponent = singletonComponent;
    }
}
