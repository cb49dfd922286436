package dagger.hilt.android.internal.managers;

import android.app.Activity;

/**
 * Hilt's ActivityComponentManager under its short name, answering generatedComponent() as i().
 */
public class a_2 extends ActivityComponentManager implements d5.b_2 {
    public a_2(Activity activity) {
        super(activity);
    }

    @Override
    public Object i() {
        return super.generatedComponent();
    }

    @Override
    public Object generatedComponent() {
        return super.generatedComponent();
    }

    /** ActivityComponentBuilderEntryPoint under its short name. */
    public interface a_3 extends ActivityComponentManager.ActivityComponentBuilderEntryPoint {
    }
}
