/*
 * Maps RefreshType ordinals to case numbers: PulltoRefresh to 1, LoadMore to 2, and any other
 * constant to the array default 0. Both arrays hold the same mapping and are sized to the enum's
 * constant count.
 */
package app.svip.page;

import com.galbevo.commonbusiness.base.RefreshType;

/* Ordinal lookup tables for switches over RefreshMode. */
public final class RefreshModeSwitchMap {
    public static final int[] REFRESH_TYPE_CASES = new int[RefreshType.values().length];
    public static final int[] REFRESH_TYPE_CASES_COPY;

    static {
        RefreshType pullToRefresh = RefreshType.PulltoRefresh;
        REFRESH_TYPE_CASES[pullToRefresh.ordinal()] = 1;
        RefreshType loadMore = RefreshType.LoadMore;
        REFRESH_TYPE_CASES[loadMore.ordinal()] = 2;
        REFRESH_TYPE_CASES_COPY = new int[RefreshType.values().length];
        REFRESH_TYPE_CASES_COPY[pullToRefresh.ordinal()] = 1;
        REFRESH_TYPE_CASES_COPY[loadMore.ordinal()] = 2;
    }
}
