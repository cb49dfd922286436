/*
 * Entry point that the generated component is cast to, whose inject7 call injects the sign-in
 * fragment.
 */
package subtitle2;

public interface SignInFragmentInjector {
    void inject7();
}
