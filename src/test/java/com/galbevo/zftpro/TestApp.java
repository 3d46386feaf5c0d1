/*
 * Application for tests that resets app-wide statics through reflection before App.onCreate runs.
 * It clears ARouter's init flags and interceptor service, empties its Warehouse tables, and nulls
 * ConfigLoader's cached config. After App's own start-up the AppCache singleton is cleared, so
 * each test begins with no cached merchant.
 */
package com.galbevo.zftpro;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.config.ConfigLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Test application (robolectric.properties). Robolectric reuses one class loader for every test
 * on an SDK, so the statics that the app keeps are reset first: ARouter's (a second init would
 * be skipped and keep the first test's Application), the loaded config and the cached merchant.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        try {
            Class<?> inner = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            setStatic(ARouter.class, "hasInit", false);
            setStatic(inner, "hasInit", false);
            setStatic(inner, "debuggable", false);
            setStatic(inner, "monitorMode", false);
            setStatic(inner, "interceptorService", null);
            // Warehouse.clear is looked up as a declared method and invoked with a null receiver,
            // which works only because it is static.
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            setStatic(ConfigLoader.class, "config", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The resets come before super.onCreate so App's start-up sees none of an earlier test's
        // state. The cache is cleared after it, so nothing cached during start-up survives.
        super.onCreate();
        AppCache.getInstance().clear();
    }

    /**
     * A renamed or missing field surfaces as ReflectiveOperationException, which onCreate rethrows
     * as IllegalStateException so the test fails at start.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
