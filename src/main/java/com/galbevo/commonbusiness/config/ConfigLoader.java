/*
 * Fetches the static resources once per process and caches them as ConfigData. Callers that arrive
 * while the fetch is running wait in one list, and all of them are answered when it returns.
 * Answers are observed on the main thread and the static fields have no locking, so load is
 * expected to be called on the main thread too.
 */
package com.galbevo.commonbusiness.config;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticResources;
import com.galbevo.commonbusiness.net.RequestHelper;
import com.galbevo.zftpro.net.KssNetWork;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the backend's static resources once and hands them, as {@link ConfigData}, to every
 * caller: at once when they are loaded, else when they arrive.
 */
public final class ConfigLoader {

    public interface ConfigCallback {
        void onConfigLoaded(ConfigData config);
    }

    private static ConfigData config;
    private static final List<ConfigCallback> waiting = new ArrayList<>();

    private ConfigLoader() {
    }

    public static void load(ConfigCallback callback) {
        if (config != null) {
            callback.onConfigLoaded(config);
            return;
        }
        waiting.add(callback);
        // Only the first waiter starts the request; later ones just queue behind it.
        if (waiting.size() > 1) {
            return;
        }
        KssNetWork.getKssApi().getStaticResources(RequestHelper.commonParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> deliver(response), error -> waiting.clear());
    }

    private static void deliver(ResponseInfo<StaticResources> response) {
        if (response.isSuccessResult() && response.getData() != null) {
            config = new ConfigData(response.getData());
            for (ConfigCallback callback : new ArrayList<>(waiting)) {
                callback.onConfigLoaded(config);
            }
        }
        // A failed answer or a network error drops every waiter unanswered and leaves config null,
        // so the next load fetches again.
        waiting.clear();
    }
}
