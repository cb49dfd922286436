package d5;

/**
 * Hilt's GeneratedComponentManager under its short name, whose generatedComponent() is called i().
 * Hilt's own managers and EntryPoints reach the component through generatedComponent(), which
 * answers with i().
 */
public interface b_2 extends dagger.hilt.internal.GeneratedComponentManager<Object> {
    Object i();

    @Override
    default Object generatedComponent() {
        return i();
    }
}
