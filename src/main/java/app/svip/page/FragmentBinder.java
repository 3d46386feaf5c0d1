package app.svip.page;

import com.galbevo.commonbusiness.cache.AppCache;

public final class FragmentBinder {
    /**
     * Sets the fragment's appCache field directly.
     */
    public static void injectAppCache(SvipFragment fragment, AppCache appCache) {
        fragment.appCache = appCache;
    }
}
