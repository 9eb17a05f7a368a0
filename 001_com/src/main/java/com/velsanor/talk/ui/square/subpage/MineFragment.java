/*
 * Shows a paged list of posts fetched with the "me" scope, where pull-to-refresh returns to the
 * first page and reaching the end of the list asks for the next one. Both paths share the page
 * counter and the data list, and every fetch appends into the same list the adapter was built
 * with. initView must run first: it creates the adapter before initListener attaches to it, then
 * starts the first fetch. When the fragment becomes visible, a stored user list and three stored
 * integers decide whether the forbit_suqre_root overlay is shown.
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

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment {
    public static final String TAG = NearbyFragment.class.getSimpleName();
    @BindView(R.id.swipeRefreshLayout_mine)
    MySwipeRefreshLayout swipeRefreshLayout_mine;
    @BindView(R.id.recyclerview_mine)
    RecyclerView recyclerview_mine;
    private SquareDynamicListAdapter mAdapter;
    /**
     * One-based page sent with each request; load-more raises it, refresh resets it to 1, and a
     * failed later page lowers it again.
     */
    private int page = 1;
    /**
     * The same list instance is handed to the adapter in initView and to setNewData after each
     * fetch, so clearing it empties the adapter's rows.
     */
    private List<SquareDynamicData.ResultDataBean.PostsBean> data = new ArrayList<>();
    @BindView(R.id.forbit_suqre_root)
    ConstraintLayout forbit_suqre_root;

    private void initData() {
        requestData();
    }

    private void initListener() {
        swipeRefreshLayout_mine.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Resetting before the fetch makes page 1 replace the old rows instead of being
                // appended to them; load-more stays off until the response or failure turns it
                // back on.
                page = 1;
                data.clear();
                mAdapter.notifyDataSetChanged();
                mAdapter.setEnableLoadMore(false);
                requestData();
            }
        });
        mAdapter.disableLoadMoreIfNotFullPage(recyclerview_mine);
        mAdapter.setOnLoadMoreListener(() -> {
            page++;
            requestData();
        }, recyclerview_mine);
    }

    private void requestData() {
        // The three zeros fill the coordinate and last numeric slots, which only the nearby tab
        // sets to real values.
        AccountApi.getSquareDynamics(getActivity(), "me", page, 0, 0, 0, new AccountApi.ResultCallback<SquareDynamicData>() {
            @Override
            public void onSuccess(SquareDynamicData data_) {
                swipeRefreshLayout_mine.setRefreshing(false);
                mAdapter.setEnableLoadMore(true);
                List<SquareDynamicData.ResultDataBean.PostsBean> posts = data_.getResultData().getPosts();
                data.addAll(posts);
                mAdapter.setNewData(data);
                // A short page marks the end: 20 posts keeps load-more active for page+1, while 7
                // posts calls loadMoreEnd and no further page is requested.
                if (posts.size() < 20) {
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailed(String code, String error) {
                ToastUtils.show(error);
                // Rolls back the load-more increment so the next attempt asks for the same page:
                // if page 3 fails, page becomes 2 and the next load-more raises it back to 3. Page
                // 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                swipeRefreshLayout_mine.setRefreshing(false);
                mAdapter.setEnableLoadMore(true);
            }
        });
    }

    private List<SquareHomeData.ResultDataBean.UserBean> dataList;

    @Override
    public void initPresenter() {
        dataList = PreferenceUtils.getList(getActivity(), "fen_shen_user_info", SquareHomeData.ResultDataBean.UserBean.class);

    }

    @Override
    protected void initView() {
        mAdapter = new SquareDynamicListAdapter(R.layout.item_common_dynamic, data, getActivity());
        recyclerview_mine.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview_mine.setAdapter(mAdapter);
        initListener();
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // With an empty stored user list the overlay keeps whatever visibility it already had.
            if (dataList.isEmpty()) {
                return;
            }
            // The overlay hides only when status is 1 and either freeze_status is 0 or less or
            // freeze_type is 1; for example status 1, freeze_status 2, freeze_type 0 leaves it
            // visible.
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
        return R.layout.fragment_mine;
    }
}
