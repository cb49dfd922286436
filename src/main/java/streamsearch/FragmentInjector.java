/*
 * HiltFragment casts its generated component to this interface to inject a StreamModuleFragment.
 */
package streamsearch;

public interface FragmentInjector {
    void inject(StreamModuleFragment streamModuleFragment);
}
