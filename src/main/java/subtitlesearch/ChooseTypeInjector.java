/*
 * No-argument inject hook that ChooseTypeFragmentBase calls once per instance on attach.
 */
package subtitlesearch;

public interface ChooseTypeInjector {
    void injectChooseTypeFragment();
}
