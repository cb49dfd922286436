package streamsearch;

/**
 * Member injection of StreamModuleFragment, as the fragment reaches it (FragmentInjector).
 */
public interface StreamModuleFragmentInjector extends FragmentInjector {
}
