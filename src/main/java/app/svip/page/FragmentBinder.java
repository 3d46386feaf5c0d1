package app.svip.page;

import com.galbevo.commonbusiness.cache.AppCache;

public final class FragmentBinder {
    /**
     * Sets the fragment's userManager field directly.
     */
    public static void injectUserManager(SvipFragment fragment, AppCache userManager) {
        fragment.appCache = userManager;
    }
}
