package app.svip.page;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Injection target for SvipFragment, reached through generatedComponent() in InjectableFragment.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface FragmentInjector {
    void inject(SvipFragment svipFragment);
}
