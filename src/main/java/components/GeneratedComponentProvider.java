package components;

/**
 * Hilt's GeneratedComponentManager as the Hilt*Base classes name it: their component is read
 * through getGeneratedComponent(), and Hilt's own generatedComponent() answers with it.
 */
public interface GeneratedComponentProvider extends dagger.hilt.internal.GeneratedComponentManager<Object> {
    Object getGeneratedComponent();

    @Override
    default Object generatedComponent() {
        return getGeneratedComponent();
    }
}
