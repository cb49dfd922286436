package a5;

/**
 * Hilt's HiltViewModelFactory entry points under their short names.
 */
public final class d {
    private d() {
    }

    /**
     * ViewModelFactoriesEntryPoint, given by the view-model component (so it counts as Hilt's
     * ViewModelComponent).
     */
    public interface a_2 extends dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
            dagger.hilt.android.components.ViewModelComponent {
    }
}
