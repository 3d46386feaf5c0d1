/*
 * Shows the merchant's bank cards as a paged list with pull-to-refresh and load-more. A refresh
 * requests page 1 with page size 10 and replaces the adapter's rows. Each load-more asks for the
 * next page and appends it, until the adapter holds as many rows as the total the server last
 * reported. pageIndex and dataTotal are shared between the refresh listeners and the request
 * observer: the page number moves before each request and moves back when a load-more fails.
 * Tapping the auth row opens MerchantCardAuthActivity with request code 100, and a RESULT_OK from
 * it starts a fresh refresh.
 */
package com.galbevo.auth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.BankInfo;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.galbevo.auth.adapter.MerchantCardAdapter;
import com.galbevo.auth.net.AuthNetWork;
import com.galbevo.commonbusiness.adapter.BaseListAdapter;
import com.galbevo.commonbusiness.base.BaseActivity;
import com.galbevo.commonbusiness.base.RefreshType;
import com.galbevo.commonbusiness.net.ApiObserver;
import com.galbevo.commonbusiness.net.RequestHelper;
import com.galbevo.commonbusiness.config.RxHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class MerchantCardListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Views found by findCachedViewById, keyed by id; stays null until the first lookup.
     */
    public HashMap viewCache;
    /**
     * Created in initView; every read checks it and throws an uninitialized-property exception if
     * initView has not run yet.
     */
    public MerchantCardAdapter adapter;
    /**
     * 1-based page of the latest request; loadData sets it before the request is sent.
     */
    public int pageIndex = 1;
    /**
     * Row total from the last successful response. It stays zero until then, so a load-more on an
     * empty list sees 0 >= 0 and reports no more data.
     */
    public int dataTotal;

    /**
     * Only the rlAuth row reacts. Its request code 100 is the one onActivityResult checks.
     */
    public final void onClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        if (view.getId() == R.id.rlAuth) {
            startActivityForResult(new Intent(this, MerchantCardAuthActivity.class), 100);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
        loadData(RefreshType.PulltoRefresh);
    }

    /**
     * Example: with dataTotal 25 and 20 rows shown, 20 < 25, so loadData moves pageIndex to 3 and
     * asks for it. With 25 rows shown, the footer is told there is nothing more.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
        BaseQuickAdapter listAdapter = adapter;
        if (listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        // Everything the server reported is already shown
        if (listAdapter.getData().size() >= dataTotal) {
            refreshLayout.setNoMoreData(true);
        } else {
            loadData(RefreshType.LoadMore);
        }
    }

    /**
     * Lets the anonymous observer reach the adapter with the same uninitialized check as the other
     * reads.
     */
    public static final MerchantCardAdapter getAdapter(MerchantCardListActivity merchantCardListActivity) {
        MerchantCardAdapter merchantCardAdapter = merchantCardListActivity.adapter;
        if (merchantCardAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        return merchantCardAdapter;
    }

    /**
     * Used by the observer to store the total from each successful page.
     */
    public static final void setDataTotal(MerchantCardListActivity merchantCardListActivity, int dataTotal) {
        merchantCardListActivity.dataTotal = dataTotal;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed authentication for request 100 does nothing here.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).autoRefresh();
        }
    }

    /**
     * Returns the view for this id, calling findViewById only the first time. An id with no view
     * stores null, and because a null cache hit is not returned, the lookup runs again on the next
     * call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initView looks up rvList and refreshLayout.
        setContentView(R.layout.auth_activity_merchant_card_list);
        setStatusBar(R.color.common_bg_white, true);
        initToolbar(true, "");
        initView();
    }

    /**
     * Moves pageIndex first, then requests that page with page size 10. After a fresh pull and two
     * LoadMore calls, pageIndex is 3. A failed LoadMore moves it back, so that page is asked again.
     */
    public final void loadData(final RefreshType refreshType) {
        Intrinsics.checkParameterIsNotNull(refreshType, "type");
        // Any other RefreshType leaves pageIndex unchanged and asks for the current page again.
        switch (refreshType) {
            case PulltoRefresh:
                pageIndex = 1;
                break;
            case LoadMore:
                pageIndex++;
                break;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("pageIndex", Integer.valueOf(pageIndex));
        hashMap.put("pageSize", 10);
        // The map becomes a raw request body, so the server receives pageIndex and pageSize as
        // named fields.
        Observable<ResponseInfo<PagingBean<BankInfo>>> bankCardList = AuthNetWork.getAuthApi().getBankCardList(RequestHelper.mapToRawBody(hashMap));
        Intrinsics.checkExpressionValueIsNotNull(bankCardList, "AuthNetWork.getAuthApi()\u2026elp.mapToRawBody(params))");
        // RxHelper.subscribe binds the request to this activity. The anonymous observer keeps the
        // requesting refreshType so it knows whether to replace or append the rows.
        RxHelper.subscribe(bankCardList, this, new ApiObserver<ResponseInfo<PagingBean<BankInfo>>>() {

            @Override
            public void onError(Throwable th) {
                Intrinsics.checkParameterIsNotNull(th, "e");
                MerchantCardListActivity merchantCardListActivity = MerchantCardListActivity.this;
                RefreshType type = refreshType;
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) merchantCardListActivity.findCachedViewById(R.id.refreshLayout);
                Intrinsics.checkExpressionValueIsNotNull(smartRefreshLayout, "refreshLayout");
                // Passing false ends the running refresh or load-more animation as failed, so the
                // spinner does not hang after an error.
                merchantCardListActivity.finishRefresh(type, false, smartRefreshLayout);
                // Undoes the increment from loadData, so the next load-more asks for the same page
                // instead of skipping it.
                if (type == RefreshType.LoadMore) {
                    pageIndex--;
                }
                super.onError(th);
            }

            @Override
            public void onNext(ResponseInfo<PagingBean<BankInfo>> responseInfo) {
                Intrinsics.checkParameterIsNotNull(responseInfo, "t");
                MerchantCardListActivity merchantCardListActivity = MerchantCardListActivity.this;
                RefreshType type = refreshType;
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) merchantCardListActivity.findCachedViewById(R.id.refreshLayout);
                Intrinsics.checkExpressionValueIsNotNull(smartRefreshLayout, "refreshLayout");
                // The animation ends as finished before the result is checked, so it also stops
                // when the server reports failure.
                merchantCardListActivity.finishRefresh(type, true, smartRefreshLayout);
                if (responseInfo.isSuccessResult()) {
                    Object data = responseInfo.getData();
                    Intrinsics.checkExpressionValueIsNotNull(data, "t.data");
                    // Stored on every successful response, so a refresh also resets the total that
                    // onLoadMore compares against.
                    MerchantCardListActivity.setDataTotal(MerchantCardListActivity.this, ((PagingBean) data).getDataTotal());
                    switch (refreshType) {
                        case PulltoRefresh: {
                            // A fresh first page replaces the list
                            BaseListAdapter listAdapter = MerchantCardListActivity.getAdapter(MerchantCardListActivity.this);
                            Object pageData = responseInfo.getData();
                            Intrinsics.checkExpressionValueIsNotNull(pageData, "t.data");
                            // setData drops the old rows, so a second refresh does not duplicate
                            // page 1.
                            listAdapter.setData(((PagingBean) pageData).getData());
                            break;
                        }
                        case LoadMore: {
                            // Further pages are appended
                            BaseQuickAdapter moreAdapter = MerchantCardListActivity.getAdapter(MerchantCardListActivity.this);
                            Object pageData = responseInfo.getData();
                            Intrinsics.checkExpressionValueIsNotNull(pageData, "t.data");
                            List list = ((PagingBean) pageData).getData();
                            Intrinsics.checkExpressionValueIsNotNull(list, "t.data.data");
                            // addData keeps the earlier pages and places the new page after them.
                            moreAdapter.addData(list);
                            break;
                        }
                        default:
                            break;
                    }
                } else if (refreshType == RefreshType.LoadMore) {
                    // An unsuccessful response on load-more also rolls pageIndex back, just as
                    // onError does.
                    pageIndex--;
                }
            }
        });
    }

    public final void initView() {
        int rvList = R.id.rvList;
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(rvList);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvList");
        // Gives the list a vertical linear layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).setOnRefreshListener(this);
        ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).setOnLoadMoreListener(this);
        adapter = new MerchantCardAdapter();
        MerchantCardAdapter merchantCardAdapter = adapter;
        if (merchantCardAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        // The adapter is attached before autoRefresh runs, because the first page's rows go into
        // it.
        recyclerView.setAdapter(merchantCardAdapter);
        ((SmartRefreshLayout) findCachedViewById(R.id.refreshLayout)).autoRefresh();
    }
}
