package app.svip.page;

import com.galbevo.commonbusiness.base.RefreshType;

/* Ordinal lookup tables for switches over RefreshMode. */
public final class RefreshModeSwitchMap {
    /**
     * Both tables are indexed by RefreshMode ordinal. PulltoRefresh maps to 1 and LoadMore to 2,
     * and any other constant stays 0.
     */
    public static final int[] $SwitchMap$app$core$base$ui$RefreshMode = new int[RefreshType.values().length];
    public static final int[] $SwitchMap$app$core$base$ui$RefreshMode$;

    static {
        RefreshType pullToRefresh = RefreshType.PulltoRefresh;
        $SwitchMap$app$core$base$ui$RefreshMode[pullToRefresh.ordinal()] = 1;
        RefreshType loadMore = RefreshType.LoadMore;
        $SwitchMap$app$core$base$ui$RefreshMode[loadMore.ordinal()] = 2;
        // The second table holds the same mapping as the first.
        $SwitchMap$app$core$base$ui$RefreshMode$ = new int[RefreshType.values().length];
        $SwitchMap$app$core$base$ui$RefreshMode$[pullToRefresh.ordinal()] = 1;
        $SwitchMap$app$core$base$ui$RefreshMode$[loadMore.ordinal()] = 2;
    }
}
