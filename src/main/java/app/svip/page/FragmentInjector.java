package app.svip.page;

/**
 * Injection target for SvipFragment, reached through f() in InjectableFragment.
 */
public interface FragmentInjector {
    void inject(SvipFragment svipFragment);
}
