package app.download;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface DownloadFragmentInjector {
    void injectDownloadFragment();
}
