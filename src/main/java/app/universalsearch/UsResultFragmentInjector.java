package app.universalsearch;

/**
 * Member injection of the result fragment, as the fragment reaches it.
 */
public interface UsResultFragmentInjector extends ui.result.binding.ResultFragmentInjector {
}
