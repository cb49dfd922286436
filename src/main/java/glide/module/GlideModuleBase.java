/*
 * Base module with an empty initialize(); isNotHttpsModule is false only for HttpsImageModule and
 * its subclasses.
 */
package glide.module;

import tv.solvinia.mol3.glide.HttpsImageModule;

public abstract class GlideModuleBase extends ServerProvider implements GlideModuleContract {
    @Override
    public void initialize() {

    }

    public boolean isNotHttpsModule() {
        return !(this instanceof HttpsImageModule);
    }
}
