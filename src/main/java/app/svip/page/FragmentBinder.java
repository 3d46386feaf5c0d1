package app.svip.page;

import app.core.business.user.AppCache;

public final class FragmentBinder {
    /**
     * Sets the fragment's userManager field directly.
     */
    public static void injectUserManager(SvipFragment fragment, AppCache userManager) {
        fragment.userManager = userManager;
    }
}
