/*
 * Shows a paged list of posts fetched with the "latest" scope, following the same refresh,
 * load-more and page-rollback pattern as the other square tabs. initView builds the adapter over
 * the shared data list before initListener attaches to it, then starts the first fetch. On failure
 * the adapter is also put into its load-failed state, and each time the tab becomes visible with a
 * non-empty stored user list an analytics event is recorded before the overlay check.
 */
package com.velsanor.talk.ui.square.subpage;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.square.adapter.SquareDynamicListAdapter;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;
import com.velsanor.talk.ui.square.bean.SquareHomeData;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.widget.MySwipeRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewestFragment extends BaseFragment {
    public static final String TAG = NewestFragment.class.getSimpleName();
    @BindView(R.id.swipeRefreshLayout_newest)
    MySwipeRefreshLayout swipeRefreshLayout_newest;
    @BindView(R.id.recyclerview_newest)
    RecyclerView recyclerview_newest;
    private SquareDynamicListAdapter mAdapter;
    /**
     * One-based page shared by refresh, which resets it to 1, and load-more, which raises it by
     * one.
     */
    private int page = 1;
    private List<SquareDynamicData.ResultDataBean.PostsBean> data = new ArrayList<>();
    @BindView(R.id.forbit_suqre_root)
    ConstraintLayout forbit_suqre_root;

    private void initData() {
        requestData();
    }

    private void initListener() {
        swipeRefreshLayout_newest.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Clearing and notifying before the fetch makes page 1 replace the old rows;
                // load-more stays off until the response or failure arrives.
                page = 1;
                data.clear();
                mAdapter.notifyDataSetChanged();
                mAdapter.setEnableLoadMore(false);
                requestData();
            }
        });
        mAdapter.disableLoadMoreIfNotFullPage(recyclerview_newest);
        mAdapter.setOnLoadMoreListener(() -> {
            page++;
            requestData();
        }, recyclerview_newest);
    }

    private void requestData() {
        String logMessage = "requestDynamicData: 请求次数：" + page;
        // The zeros fill the coordinate and last numeric slots, which this tab does not use.
        AccountApi.getSquareDynamics(getActivity(), "latest", page, 0, 0, 0, new AccountApi.ResultCallback<SquareDynamicData>() {
            @Override
            public void onSuccess(SquareDynamicData data_) {
                swipeRefreshLayout_newest.setRefreshing(false);
                mAdapter.setEnableLoadMore(true);
                List<SquareDynamicData.ResultDataBean.PostsBean> posts = data_.getResultData().getPosts();
                data.addAll(posts);
                mAdapter.setNewData(data);
                // Fewer than 20 posts, for example 12, calls loadMoreEnd and stops further pages;
                // exactly 20 calls loadMoreComplete, so reaching the end asks for page+1.
                if (posts.size() < 20) {
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailed(String code, String error) {
                ToastUtils.show(error);
                swipeRefreshLayout_newest.setRefreshing(false);
                mAdapter.setEnableLoadMore(true);
                // Rolls the page back so a retry asks for the same page: a failed page 4 leaves
                // page at 3 until the next load-more raises it again.
                if (page > 1) {
                    page--;
                }
                // Puts the adapter's load-more into its failed state, which the mine and nearby
                // tabs do not do on failure.
                mAdapter.loadMoreFail();
            }
        });
    }

    private List<SquareHomeData.ResultDataBean.UserBean> dataList;

    @Override
    public void initPresenter() {
        // Read once here; setUserVisibleHint uses it to decide whether to run the visibility logic
        // at all.
        dataList = PreferenceUtils.getList(getActivity(), "fen_shen_user_info", SquareHomeData.ResultDataBean.UserBean.class);
    }

    @Override
    protected void initView() {
        mAdapter = new SquareDynamicListAdapter(R.layout.item_common_dynamic, data, getActivity());
        recyclerview_newest.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview_newest.setAdapter(mAdapter);
        initListener();
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (dataList.isEmpty()) {
                return;
            }
            // Recorded on every visible hint that passes the empty-list check, so switching back
            // to this tab records it again.
            MobclickAgent.onEvent(getActivity(), "Square_latest_view");
            // Hidden only when status is 1 and either freeze_status is 0 or less or freeze_type is
            // 1; any status other than 1 always shows the overlay.
            if (PreferenceUtils.getInt(getActivity(), "status") == 1 &&
                    (PreferenceUtils.getInt(getActivity(), "freeze_status") <= 0
                            || PreferenceUtils.getInt(getActivity(), "freeze_type") == 1)) {
                forbit_suqre_root.setVisibility(View.GONE);
            } else {
                forbit_suqre_root.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_newest;
    }
}
