/*
 * Provides the process-wide AppCache to Hilt's singleton component, so injected callers and
 * getInstance callers share one cache.
 */
package com.galbevo.commonbusiness.cache;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/** Hilt hands out the one AppCache (AppCache.getInstance()) wherever it is injected. */
@Module
@InstallIn(SingletonComponent.class)
public final class AppCacheModule {

    private AppCacheModule() {
    }

    @Provides
    static AppCache appCache() {
        return AppCache.getInstance();
    }
}
