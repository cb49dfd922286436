/*
 * Callback with a single onReady hook, which InjectableFragment calls once on first attach.
 */
package base.fragment;

public interface FragmentReadyListener {
    public void onReady();
}
