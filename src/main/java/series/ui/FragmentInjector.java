/*
 * Implemented by the generated component; called once on first attach.
 */
package series.ui;

public interface FragmentInjector {
  void inject();
}
