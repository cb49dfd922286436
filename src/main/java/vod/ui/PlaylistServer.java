package vod.ui;

/**
 * Member injection of StreamActivity, as its activity component gives it; StreamActivityBase
 * calls injectStreamActivity() at most once per instance.
 */
public interface PlaylistServer {
    void injectStreamActivity();
}
