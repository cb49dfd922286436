/*
 * Cast target of the generated component; SearchResultFragmentBase calls it once per fragment.
 */
package ui.result.binding;

public interface ResultFragmentInjector {
  void injectUsResultFragment();
}
