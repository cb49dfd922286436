package app.hilt;

/**
 * Implemented by the fragment's generated component to inject the fragment's members.
 */
public interface FragmentInjector {
  /**
   * HiltBaseFragment calls this at most once per instance, guarded by its injected flag.
   */
  void injectBlurDialogFragment();
}
