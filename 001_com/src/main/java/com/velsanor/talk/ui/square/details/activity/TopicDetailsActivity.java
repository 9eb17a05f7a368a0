/*
 * Shows one topic's header and a paged list of its posts. initPresenter takes the id and name from
 * the extras, and initView wires back, share, load-more and pull-to-refresh, then starts the topic
 * and post requests together. The page counter and data list are shared by the load-more, refresh
 * and response paths: load-more raises page before requesting, refresh resets both, and a failed
 * request steps page back so the same page is tried again.
 */
package com.velsanor.talk.ui.square.details.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanor.common.base.BaseModel;
import com.velsanor.common.base.BasePresenterKT;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.square.adapter.SquareDynamicListAdapter;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;
import com.velsanor.talk.ui.square.details.bean.TopicDetailBean;
import com.velsanor.talk.ui.square.dynamic.fragment.BottomShareDialogFragment;
import com.velsanor.talk.widget.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic: its name, views, posts and comments, and its posts, newest first, a page at a time.
 * Started with the topic's "name", "id" and (as it is known to the caller) "topicsBean".
 */
public class TopicDetailsActivity extends BaseActivity<BasePresenterKT, BaseModel> {

    /**
     * Stays 0 without extras; the header request is then skipped, while the post request still
     * goes out with 0.
     */
    private int mTopicId;
    private String mName;
    /**
     * 1-based index of the last requested page of posts.
     */
    private int page = 1;
    /**
     * Owned here and handed to the adapter; every successful response appends to it.
     */
    private final List<SquareDynamicData.ResultDataBean.PostsBean> data = new ArrayList<>();
    private SquareDynamicListAdapter mAdapter;
    private MySwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic_details;
    }

    @Override
    public void initPresenter() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mTopicId = extras.getInt("id");
            mName = extras.getString("name");
            // The topic bean supplies the name only when the "name" extra is empty.
            SquareDynamicData.ResultDataBean.PostsBean.TopicsBean topic = (SquareDynamicData.ResultDataBean.PostsBean.TopicsBean) extras.getSerializable("topicsBean");
            if (topic != null && TextUtils.isEmpty(mName)) {
                mName = topic.getName();
            }
        }
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title)).setText("#" + (mName == null ? "" : mName));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_share).setOnClickListener(v -> BottomShareDialogFragment.newInstance(mTopicId, 2)
                .show(getSupportFragmentManager(), BottomShareDialogFragment.TAG));
        RecyclerView recyclerView = findViewById(R.id.recyclerview_topic_dynamic);
        mAdapter = new SquareDynamicListAdapter(R.layout.item_common_dynamic, data, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(() -> {
            page++;
            requestDynamics();
        }, recyclerView);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout_topic);
        // Refresh empties the list before the new first page arrives, so it stays blank while the
        // request runs, and the header is fetched again.
        mSwipeRefreshLayout.setOnRefreshListener(direction -> {
            page = 1;
            data.clear();
            mAdapter.notifyDataSetChanged();
            requestTopic();
            requestDynamics();
        });
        requestTopic();
        requestDynamics();
    }

    private void requestTopic() {
        // An id of 0 or below means no topic was given; the title keeps the name from the extras.
        if (mTopicId <= 0) {
            return;
        }
        AccountApi.getTopicDetail(this, mTopicId, new AccountApi.ResultCallback<TopicDetailBean>() {
            @Override
            public void onSuccess(TopicDetailBean result) {
                TopicDetailBean.ResultDataBean.TopicBean topic = result.getResultData().getTopic();
                mName = topic.getName();
                ((TextView) findViewById(R.id.title)).setText("#" + mName);
                ((TextView) findViewById(R.id.tv_topic_count)).setText(topic.getViews() + "次浏览 · " + topic.getPosts() + "条动态 · " + topic.getComments() + "条热议");
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }

    private void requestDynamics() {
        AccountApi.getSquareDynamics(this, "latest", page, 0, 0, mTopicId, new AccountApi.ResultCallback<SquareDynamicData>() {
            @Override
            public void onSuccess(SquareDynamicData result) {
                mSwipeRefreshLayout.setRefreshing(false);
                List<SquareDynamicData.ResultDataBean.PostsBean> posts = result.getResultData().getPosts();
                // Always appends, so refresh depends on data having been cleared first; otherwise
                // page 1 would appear twice.
                data.addAll(posts);
                mAdapter.setNewData(data);
                // A page shorter than 20 is taken as the last: 20 posts keep load-more open, 7 end
                // it, and a final page of exactly 20 costs one more empty request.
                if (posts.size() < 20) {
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Stepping back keeps page at the last page that loaded, so the next load-more
                // asks for the failed page again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                mAdapter.loadMoreFail();
                ToastUtils.show(errorMsg);
            }
        });
    }
}
