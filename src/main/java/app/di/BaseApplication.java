/*
 * Application base that builds the app-wide dependency component on first use and injects into the
 * application once, before the rest of startup runs.
 */
package app.di;

import dagger.hilt.internal.GeneratedComponentManager;
import android.app.Application;

import tv.solvinia.mol3.MyTvOnlineApp;

public abstract class BaseApplication extends Application implements GeneratedComponentManager<Object> {
    /**
     * Hilt's ApplicationComponentManager calls this supplier on the first generatedComponent()
     * call and keeps the result for later calls.
     */
    public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager = new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
        @Override
        public Object get() {
            // The singleton component, over this application as its context.
            return new AppModule(new appcontext.AppContextModule(BaseApplication.this));
        }
    });
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return this.componentManager.generatedComponent();
    }

    @Override
    public void onCreate() {
        // The flag is set before injection starts, so injection runs at most once even if onCreate
        // is entered again.
        if (!this.injected) {
            this.injected = true;
            // This cast requires the generated component to implement EntityParser; otherwise
            // startup fails with ClassCastException.
            EntityParser entityParser = (EntityParser) generatedComponent();
            MyTvOnlineApp myTvOnlineApp = (MyTvOnlineApp) this;
            entityParser.injectApplication();
        }
        // Because injection comes first, Application.onCreate and any subclass code after its
        // super call see injected state.
        super.onCreate();
    }
}
