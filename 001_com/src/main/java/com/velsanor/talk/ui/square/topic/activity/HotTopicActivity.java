/*
 * Shows a paged list of hot topics under a collapsing app bar, and opens a topic's detail screen
 * when a row is tapped. initView sets up the status bar, toolbar and list, then starts the first
 * request and attaches the listeners. requestData fetches the page held in page and appends the
 * rows to mHotTopicData, the same list the adapter displays. The adapter's load-more callback
 * raises page and calls requestData again, and each reply marks loading as complete, ended or
 * failed. As the app bar scrolls, the title, status bar font, the bound view's visibility and the
 * toolbar alpha follow its state.
 */
package com.velsanor.talk.ui.square.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;
import com.velsanor.talk.ui.square.details.activity.TopicDetailsActivity;
import com.velsanor.talk.ui.square.topic.adapter.HotTopAdapter;
import com.velsanor.talk.ui.square.topic.bean.HotTopicData;
import com.velsanor.talk.ui.square.topic.listener.AppBarStateChangeListener;
import com.velsanor.talk.widget.MyToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class HotTopicActivity extends BaseActivity {

    public static final String TAG = HotTopicActivity.class.getSimpleName();

    @BindView(R.id.recyclerview_hot_topic)
    RecyclerView recyclerview_hot_topic;
    @BindView(R.id.toolbar)
    MyToolbar toolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsing_toolbar;
    @BindView(R.id.app_bar_layout)
    AppBarLayout app_bar_layout;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.rl_bg)
    RelativeLayout rl_bg;
    @BindView(R.id.back)
    ImageView back;
    private HotTopAdapter mHotTopAdapter;
    /**
     * Page number sent to the server; starts at 1, grows once per load-more request and is lowered
     * again when that request fails.
     */
    private int page = 1;
    /**
     * Holds every topic loaded so far, across all pages; the adapter is built on this list and
     * setNewData is handed it again, so a row position indexes straight into it in the click
     * handler.
     */
    private List<HotTopicData.ResultDataBean.ListBean> mHotTopicData = new ArrayList<>();

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hot_topic;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar) //此处的id必须为toolbar的id
                .init();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//设置返回箭头
        getSupportActionBar().setDisplayShowTitleEnabled(false);//设置标题为空，否则默认显示app名称
        // The adapter is given mHotTopicData itself, so rows appended to that list are the rows it
        // shows.
        mHotTopAdapter = new HotTopAdapter(R.layout.item_square_hot_topic, mHotTopicData, this);
        recyclerview_hot_topic.setLayoutManager(new LinearLayoutManager(this));
        recyclerview_hot_topic.setAdapter(mHotTopAdapter);
        // initData starts the request for page 1 before initListener attaches the scroll,
        // load-more and click listeners.
        initData();
        initListener();
    }

    private void initData() {
        requestData();
    }
    private void initListener() {
        //AppbarLayout滑动监听
        app_bar_layout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            // Runs on each offset change: it picks the title, status bar font and view visibility
            // by state, then sets the toolbar alpha to |offset| divided by the total scroll range;
            // e.g. a range of 300 with an offset of -150 gives 0.5 and an offset of 0 gives 0, so
            // the toolbar fades in as the bar collapses.
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                // Only the expanded and collapsed states reset the navigation icon and its finish
                // handler; the middle state leaves them as they were last set.
                if (state == State.EXPANDED) {
                    //展开状态
                    title.setText("");
                    toolbar.setNavigationIcon(R.mipmap.app_btn_back_dark);
                    toolbar.setNavigationOnClickListener(view -> finish());
                    ImmersionBar.with(HotTopicActivity.this)
                            .statusBarDarkFont(false)
                            .init();
                    // The bound view is hidden here and in the middle state, and shown only while
                    // collapsed.
                    view.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    title.setText("话题热榜");
                    toolbar.setNavigationIcon(R.mipmap.app_btn_back_dark);
                    toolbar.setNavigationOnClickListener(view -> finish());
                    // Dark status bar font is used only in the collapsed state; the other two
                    // states switch back to light font.
                    ImmersionBar.with(HotTopicActivity.this)
                            .statusBarDarkFont(true)
                            .init();
                    view.setVisibility(View.VISIBLE);
                } else {
                    //中间状态

                    title.setText("");
                    ImmersionBar.with(HotTopicActivity.this)
                            .statusBarDarkFont(false)
                            .init();
                    view.setVisibility(View.GONE);
                }
                //根据偏移量，设置toolbar的透明度
                //verticalOffset 是负数
                toolbar.setAlpha(Math.abs(verticalOffset * 1.0f) / app_bar_layout.getTotalScrollRange());
            }
        });

        mHotTopAdapter.disableLoadMoreIfNotFullPage(recyclerview_hot_topic);
        // The listener is registered against the recycler view so the adapter can ask for the next
        // page when the user scrolls to the end of the list.
        mHotTopAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request and lowered again if the request fails,
                // so a retry asks for the same page.
                page++;
                requestData();
            }
        },recyclerview_hot_topic);

        // Position i indexes mHotTopicData directly; eight fields are copied into a TopicsBean
        // sent under "topicsBean", and the name and id also go in as separate "name" and "id"
        // extras for TopicDetailsActivity.
        mHotTopAdapter.setOnItemClickListener((adapter, view, i) -> {
            //跳转话题详情
            SquareDynamicData.ResultDataBean.PostsBean.TopicsBean topicsBean = new SquareDynamicData.ResultDataBean.PostsBean.TopicsBean();
            topicsBean.setName(mHotTopicData.get(i).getName());
            topicsBean.setViews(mHotTopicData.get(i).getViews());
            topicsBean.setRank(mHotTopicData.get(i).getRank());
            topicsBean.setScore(mHotTopicData.get(i).getScore());
            topicsBean.setImage_url(mHotTopicData.get(i).getImage_url());
            topicsBean.setId(mHotTopicData.get(i).getId());
            topicsBean.setComments(mHotTopicData.get(i).getComments());
            topicsBean.setPosts(mHotTopicData.get(i).getPosts());
            Intent intent = new Intent(this, TopicDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", mHotTopicData.get(i).getName());
            bundle.putInt("id", mHotTopicData.get(i).getId());
            bundle.putSerializable("topicsBean", topicsBean);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }

    /**
     * Requests the page currently held in page; success appends that page's rows, failure shows
     * the server message and rolls page back, and either way the adapter's load-more state is told
     * the outcome.
     */
    private void requestData() {
        AccountApi.getTopicsByPage(this, page, new AccountApi.ResultCallback<HotTopicData>() {
            @Override
            public void onSuccess(HotTopicData result) {
                List<HotTopicData.ResultDataBean.ListBean> list = result.getResultData().getList();
                // Rows are appended, not replaced, so earlier pages stay on screen; setNewData
                // then receives the same accumulated list.
                mHotTopicData.addAll(list);
                mHotTopAdapter.setNewData(mHotTopicData);
                // Fewer than 20 rows is taken as the last page: e.g. 12 rows end loading for good,
                // while exactly 20 only complete this round and keep load-more active.
                if (list.size() < 20) {
                    mHotTopAdapter.loadMoreEnd();
                } else {
                    mHotTopAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.show(msg);
                // The guard keeps page at 1 when the first request fails, so it never drops below
                // the starting page.
                if (page > 1) {
                    page--;
                }
                mHotTopAdapter.loadMoreFail();
            }
        });
    }

    /**
     * Handles clicks on the back image view wired up by the binding class and closes the screen,
     * like the toolbar's navigation handler.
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
