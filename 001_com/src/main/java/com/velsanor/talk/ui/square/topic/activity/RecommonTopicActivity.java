/*
 * Shows the recommended topics returned by AccountApi.getHotTopics under a collapsing app bar, and
 * opens a topic's detail screen when a row is tapped. initView sets up the status bar, toolbar and
 * list, then fetches the data once and attaches listeners. No page number is sent, so the list
 * holds the rows of that single response. The scroll listener switches title, status bar font, the
 * bound view's visibility and the toolbar alpha with the app bar's state, and the item click
 * copies the tapped row into a TopicsBean for TopicDetailsActivity.
 */
package com.velsanor.talk.ui.square.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;
import com.velsanor.talk.ui.square.details.activity.TopicDetailsActivity;
import com.velsanor.talk.ui.square.topic.adapter.RecommonTopicAdapter;
import com.velsanor.talk.ui.square.topic.bean.HotTopicData;
import com.velsanor.talk.ui.square.topic.listener.AppBarStateChangeListener;
import com.velsanor.talk.widget.MyToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class RecommonTopicActivity extends BaseActivity {

    public static final String TAG = RecommonTopicActivity.class.getSimpleName();

    @BindView(R.id.recyclerview_recommon_topic)
    RecyclerView recyclerview_recommon_topic;
    @BindView(R.id.toolbar)
    MyToolbar toolbar;
    @BindView(R.id.app_bar_layout)
    AppBarLayout app_bar_layout;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.rl_bg)
    RelativeLayout rl_bg;
    private RecommonTopicAdapter mRecommonTopicAdapter;
    private float downY;
    private float moveY;
    private float upY;
    /**
     * Shared with the adapter, which is built on this list; the request appends to it and the
     * click handler indexes it by row position.
     */
    private List<HotTopicData.ResultDataBean.ListBean> mRecommonTopicData = new ArrayList<>();

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recommon_topic;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar) //此处的id必须为toolbar的id
                .init();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//设置返回箭头
        getSupportActionBar().setDisplayShowTitleEnabled(false);//设置标题为空，否则默认显示app名称
        // The adapter shows mRecommonTopicData itself, so appending to that list and notifying the
        // adapter is enough to refresh the screen.
        mRecommonTopicAdapter = new RecommonTopicAdapter(R.layout.item_recommon_topic, mRecommonTopicData);
        recyclerview_recommon_topic.setLayoutManager(new LinearLayoutManager(this));
        recyclerview_recommon_topic.setAdapter(mRecommonTopicAdapter);
        initData();
        initListener();
    }

    private void initData() {
        // Fetched once with no page number; on success the rows are appended to the list the
        // adapter already holds and notifyDataSetChanged redraws it, while a failure only shows
        // the message and leaves the list unchanged.
        AccountApi.getHotTopics(this, new AccountApi.ResultCallback<HotTopicData>() {
            @Override
            public void onSuccess(HotTopicData result) {
                List<HotTopicData.ResultDataBean.ListBean> list = result.getResultData().getList();
                mRecommonTopicData.addAll(list);
                mRecommonTopicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private void initListener() {
        //AppbarLayout滑动监听
        app_bar_layout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            // Runs on each offset change; the alpha is |offset| divided by the scroll range of the
            // appBarLayout passed in, the same app_bar_layout this listener is added to, e.g. an
            // offset of -100 on a range of 400 gives 0.25.
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                // The navigation icon and its finish handler are reset only when fully expanded or
                // collapsed; the middle state leaves them as they were last set.
                if (state == State.EXPANDED) {
                    //展开状态
                    title.setText("");
                    toolbar.setNavigationIcon(R.mipmap.app_btn_back_dark);
                    toolbar.setNavigationOnClickListener(view -> finish());
                    ImmersionBar.with(RecommonTopicActivity.this)
                            .statusBarDarkFont(false)
                            .init();
                    view.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    title.setText("推荐话题");
                    toolbar.setNavigationIcon(R.mipmap.app_btn_back_dark);
                    toolbar.setNavigationOnClickListener(view -> finish());
                    // Dark status bar font is used only while collapsed; the expanded and middle
                    // states use light font and hide the bound view.
                    ImmersionBar.with(RecommonTopicActivity.this)
                            .statusBarDarkFont(true)
                            .init();
                    view.setVisibility(View.VISIBLE);
                } else {
                    //中间状态

                    title.setText("");
                    ImmersionBar.with(RecommonTopicActivity.this)
                            .statusBarDarkFont(false)
                            .init();
                    view.setVisibility(View.GONE);
                }
                //根据偏移量，设置toolbar的透明度
                //verticalOffset 是负数
                toolbar.setAlpha(Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange());
            }
        });

        // Position i indexes mRecommonTopicData directly; the name and id also go in as separate
        // "name" and "id" extras next to the serialized bean under "topicsBean".
        mRecommonTopicAdapter.setOnItemClickListener((adapter, view, i) -> {
            //跳转话题详情
            SquareDynamicData.ResultDataBean.PostsBean.TopicsBean topicsBean = new SquareDynamicData.ResultDataBean.PostsBean.TopicsBean();
            topicsBean.setName(mRecommonTopicData.get(i).getName());
            topicsBean.setViews(mRecommonTopicData.get(i).getViews());
            topicsBean.setRank(mRecommonTopicData.get(i).getRank());
            topicsBean.setScore(mRecommonTopicData.get(i).getScore());
            topicsBean.setImage_url(mRecommonTopicData.get(i).getImage_url());
            topicsBean.setId(mRecommonTopicData.get(i).getId());
            topicsBean.setComments(mRecommonTopicData.get(i).getComments());
            topicsBean.setPosts(mRecommonTopicData.get(i).getPosts());
            Intent intent = new Intent(this, TopicDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", mRecommonTopicData.get(i).getName());
            bundle.putInt("id", mRecommonTopicData.get(i).getId());
            bundle.putSerializable("topicsBean", topicsBean);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }

    /**
     * Reached through the binding class when the back view is clicked, and closes the screen.
     */
    @OnClick({R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
            default:
                break;
        }
    }
}
