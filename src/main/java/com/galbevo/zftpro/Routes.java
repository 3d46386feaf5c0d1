/*
 * Registers four hand-written route groups with ARouter; each group's loadInto fills the given map
 * with path-to-RouteMeta entries for activities. addAll must run after ARouter.init, as
 * App.onCreate does, because it goes through ARouter.getInstance(). A new screen needs an entry in
 * the group named by its path's first segment, or a new group added in addAll.
 */
package com.galbevo.zftpro;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.auth.ui.settlement.ModifyCardActivity;
import com.galbevo.commonbusiness.web.CommonWebActivity;
import com.galbevo.trade.ui.reward.MyRewardActivity;
import com.galbevo.zftpro.ui.MainActivity;
import com.galbevo.zftpro.ui.login.RegisterActivity;

import java.util.Map;

/** The app's ARouter routes, one group per first path segment. */
public final class Routes {

    private Routes() {
    }

    /**
     * Package-private; App.onCreate calls it once at startup.
     */
    static void addAll() {
        ARouter router = ARouter.getInstance();
        router.addRouteGroup(new AppGroup());
        router.addRouteGroup(new BusinessGroup());
        router.addRouteGroup(new AuthGroup());
        router.addRouteGroup(new TradeGroup());
    }

    static RouteMeta activity(Class<?> screen, String path, String group) {
        // Every route here is an activity; path and group are passed separately, so they must
        // agree with the map key.
        return RouteMeta.build(RouteType.ACTIVITY, screen, path, group, null, -1, Integer.MIN_VALUE);
    }

    static final class AppGroup implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            // Each key repeats its path, and the group string is the path's first segment.
            atlas.put("/app/main", activity(MainActivity.class, "/app/main", "app"));
            atlas.put("/app/register", activity(RegisterActivity.class, "/app/register", "app"));
        }
    }

    static final class BusinessGroup implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/business/commonWeb", activity(CommonWebActivity.class, "/business/commonWeb", "business"));
        }
    }

    static final class AuthGroup implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/auth/settlementCard", activity(ModifyCardActivity.class, "/auth/settlementCard", "auth"));
        }
    }

    static final class TradeGroup implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/trade/reward", activity(MyRewardActivity.class, "/trade/reward", "trade"));
        }
    }
}
