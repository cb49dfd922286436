package dagger.hilt.android.internal.managers;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Hilt's FragmentComponentManager under its short name.
 */
public class f_2 extends FragmentComponentManager {
    public f_2(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Object generatedComponent() {
        return super.generatedComponent();
    }

    /** The activity under the given context's wrappers (findActivity). */
    public static Context b(Context context) {
        return findActivity(context);
    }

    /**
     * FragmentComponentBuilderEntryPoint; its fragmentComponentBuilder() is called g().
     */
    public interface a_2 extends FragmentComponentManager.FragmentComponentBuilderEntryPoint {
        dagger.hilt.android.internal.builders.FragmentComponentBuilder g();

        @Override
        default dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
            return g();
        }
    }
}
