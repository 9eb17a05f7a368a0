/*
 * Shows the recommended square feed: a paged list of posts topped by a header that holds a
 * hot-topic ranking list and a two-column grid of recommended topics. initView builds the adapters
 * and the header, registers listeners, then starts two independent requests. requestHomeData fills
 * both topic lists, caches user and tip values in preferences and posts the user's post count on
 * EventBus, while requestDynamicData appends one page of posts. The page counter and the three
 * backing lists are shared by pull-to-refresh, load-more and the request callbacks, so refresh
 * resets all of them together before requesting again.
 */
package com.velsanor.talk.ui.square.subpage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.square.adapter.HotTopicRankAdapter;
import com.velsanor.talk.ui.square.adapter.RecommandTopicAdapter;
import com.velsanor.talk.ui.square.adapter.SquareDynamicListAdapter;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;
import com.velsanor.talk.ui.square.bean.SquareHomeData;
import com.velsanor.talk.ui.square.details.activity.TopicDetailsActivity;
import com.velsanor.talk.ui.square.event.TypeHolder;
import com.velsanor.talk.ui.square.topic.activity.HotTopicActivity;
import com.velsanor.talk.ui.square.topic.activity.RecommonTopicActivity;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.widget.MySwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecommandFragment extends BaseFragment {
    public static final String TAG = RecommandFragment.class.getSimpleName();
    @BindView(R.id.recyclerview_dynamic)
    RecyclerView recyclerview_dynamic;
    @BindView(R.id.swipeRefreshLayout_recommand)
    MySwipeRefreshLayout swipeRefreshLayout_recommand;
    @BindView(R.id.rl_rule)
    RelativeLayout rl_rule;
    private TextView tv_hot_list, tv_more;
    private View splitView;
    /**
     * 1-based index of the page to request next; load-more raises it and a failed request lowers
     * it again.
     */
    private int page = 1;
    private SquareDynamicListAdapter mAdapter;
    /**
     * Backing list handed to mAdapter; posts are appended here, so clearing it empties the feed.
     */
    private List<SquareDynamicData.ResultDataBean.PostsBean> data = new ArrayList<>();
    private RecyclerView recyclerview_hot_rank, recyclerview_recommon_topic;
    private List<SquareHomeData.ResultDataBean.RecommendTopicListBean> mRecommendTopicListBeans = new ArrayList<>();
    private RecommandTopicAdapter mRecommandTopicAdapter;
    private HotTopicRankAdapter mHotTopicRankAdapter;

    private List<SquareHomeData.ResultDataBean.UserBean> mSquareUserBeans = new ArrayList<>();
    private List<SquareHomeData.ResultDataBean.DefaultTopicBean> mDefaultTopicBeans = new ArrayList<>();
    private List<SquareHomeData.ResultDataBean.HotTopicListBean> mHotTopicList = new ArrayList<>();

    private Dialog dynamicRuleDialog, forbitDialog;

    /**
     * Rule text from the home response, shown in the rule dialog; it stays null until home data
     * arrives.
     */
    private String square_tips;
    @BindView(R.id.forbit_suqre_root)
    ConstraintLayout forbit_suqre_root;

    @Override
    protected void initView() {
        //规则 0是不显示
        if (PreferenceUtils.getInt(getActivity(), "dynamic_rule") == 0) {
            // The close icon stores 0 under this key, so once closed the banner stays hidden each
            // time the view is built again.
            rl_rule.setVisibility(View.GONE);
        }

        // The adapter must exist before the header is added and before initListener attaches to
        // it.
        mAdapter = new SquareDynamicListAdapter(R.layout.item_common_dynamic, data, getActivity());
        recyclerview_dynamic.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview_dynamic.setAdapter(mAdapter);

        // The header is inflated without a parent and attached as mAdapter's header, so it scrolls
        // with the posts, and its views are found here by id rather than through the binding.
        View view = View.inflate(getActivity(), R.layout.head_square_home, null);
        recyclerview_hot_rank = view.findViewById(R.id.recyclerview_hot_rank);
        recyclerview_recommon_topic = view.findViewById(R.id.recyclerview_recommon_topic);
        tv_hot_list = view.findViewById(R.id.tv_hot_list);
        tv_more = view.findViewById(R.id.tv_more);
        splitView = view.findViewById(R.id.view);
        mAdapter.addHeaderView(view);

        // Both header adapters wrap the field lists directly, so requestHomeData only has to add
        // to those lists and notify.
        mHotTopicRankAdapter = new HotTopicRankAdapter(R.layout.item_auto_flow_layout_top_list, mHotTopicList);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerview_hot_rank.setLayoutManager(mLinearLayoutManager);
        recyclerview_hot_rank.setAdapter(mHotTopicRankAdapter);

        mRecommandTopicAdapter = new RecommandTopicAdapter(R.layout.auto_flow_layout_recommon_topic, mRecommendTopicListBeans, getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerview_recommon_topic.setLayoutManager(gridLayoutManager);
        recyclerview_recommon_topic.setAdapter(mRecommandTopicAdapter);

        // initListener uses the header views and adapters set above, so it must follow them;
        // initData comes last.
        initListener();

        initData();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_recommand;
    }

    @Override
    public void initPresenter() {

    }

    private void initData() {
        requestHomeData();
        requestDynamicData();
    }

    private void initListener() {
        // Copies the tapped recommended topic into a TopicsBean and opens TopicDetailsActivity
        // with its name, id and the bean as a Serializable extra. position indexes
        // mRecommendTopicListBeans because that list is the adapter's data.
        mRecommandTopicAdapter.setOnItemClickListener((adapter, view, position) -> {
            MobclickAgent.onEvent(getActivity(), "Square_recommendedtopic");

            SquareDynamicData.ResultDataBean.PostsBean.TopicsBean topicsBean = new SquareDynamicData.ResultDataBean.PostsBean.TopicsBean();
            topicsBean.setName(mRecommendTopicListBeans.get(position).getName());
            topicsBean.setViews(mRecommendTopicListBeans.get(position).getViews());
            topicsBean.setRank(mRecommendTopicListBeans.get(position).getRank());
            topicsBean.setType(mRecommendTopicListBeans.get(position).getType());
            topicsBean.setScore(mRecommendTopicListBeans.get(position).getScore());
            topicsBean.setImage_url(mRecommendTopicListBeans.get(position).getImage_url());
            topicsBean.setId(mRecommendTopicListBeans.get(position).getId());
            topicsBean.setComments(mRecommendTopicListBeans.get(position).getComments());
            topicsBean.setLikes(mRecommendTopicListBeans.get(position).getLikes());
            topicsBean.setStatus(mRecommendTopicListBeans.get(position).getStatus());
            topicsBean.setRecommend(mRecommendTopicListBeans.get(position).getRecommend());
            topicsBean.setPosts(mRecommendTopicListBeans.get(position).getPosts());
            topicsBean.setCreate_time(mRecommendTopicListBeans.get(position).getCreate_time());

            Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", mRecommendTopicListBeans.get(position).getName());
            bundle.putInt("id", mRecommendTopicListBeans.get(position).getId());
            bundle.putSerializable("topicsBean", topicsBean);
            intent.putExtras(bundle);
            startActivity(intent);
        });

        // Works like the recommended-topic handler, but fewer fields are copied, so type, likes,
        // status, recommend and create time keep their defaults in the bean.
        mHotTopicRankAdapter.setOnItemClickListener((adapter, view, position) -> {
            MobclickAgent.onEvent(getActivity(), "Square_hottopic");

            SquareDynamicData.ResultDataBean.PostsBean.TopicsBean topicsBean = new SquareDynamicData.ResultDataBean.PostsBean.TopicsBean();
            topicsBean.setName(mHotTopicList.get(position).getName());
            topicsBean.setViews(mHotTopicList.get(position).getViews());
            topicsBean.setRank(mHotTopicList.get(position).getRank());
            topicsBean.setScore(mHotTopicList.get(position).getScore());
            topicsBean.setImage_url(mHotTopicList.get(position).getImage_url());
            topicsBean.setId(mHotTopicList.get(position).getId());
            topicsBean.setComments(mHotTopicList.get(position).getComments());
            topicsBean.setPosts(mHotTopicList.get(position).getPosts());

            Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", mHotTopicList.get(position).getName());
            bundle.putInt("id", mHotTopicList.get(position).getId());
            bundle.putSerializable("topicsBean", topicsBean);
            intent.putExtras(bundle);
            startActivity(intent);
        });

        // Pull-to-refresh restarts from page 1. It empties all three lists and notifies their
        // adapters so stale rows vanish at once, and it turns load-more off until the post request
        // answers, so load-more cannot raise page during the reload.
        swipeRefreshLayout_recommand.setOnRefreshListener(direction -> {
            page = 1;
            data.clear();
            mRecommendTopicListBeans.clear();
            mHotTopicList.clear();
            mAdapter.notifyDataSetChanged();
            mRecommandTopicAdapter.notifyDataSetChanged();
            mHotTopicRankAdapter.notifyDataSetChanged();
            mAdapter.setEnableLoadMore(false);

            requestHomeData();
            requestDynamicData();
        });

        // Load-more asks for the next page; onFailed rolls the counter back, so the next attempt
        // repeats the same page.
        mAdapter.disableLoadMoreIfNotFullPage(recyclerview_dynamic);
        mAdapter.setOnLoadMoreListener(() -> {
            page++;
            requestDynamicData();
        }, recyclerview_dynamic);

        tv_hot_list.setOnClickListener(v -> startActivity(HotTopicActivity.class));

        tv_more.setOnClickListener(v -> startActivity(RecommonTopicActivity.class));

        // Swipe refresh is enabled only while the list sits at its very top, so a downward drag
        // mid-list scrolls instead of refreshing. With the header at position 0 and top 0, refresh
        // is on; once that top turns negative, or position 0 leaves the screen, refresh is off.
        recyclerview_dynamic.setOnScrollListener(new RecyclerView.OnScrollListener() {
            View firstChild;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItemPosition = 0;
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    // firstChild keeps the last seen child across calls, so it is reused when the
                    // list has no children.
                    firstChild = recyclerView.getChildAt(0);
                }
                if (firstChild != null) {
                    firstVisibleItemPosition = recyclerView.getChildLayoutPosition(firstChild);
                }
                boolean topRowVerticalPosition =
                        (firstVisibleItemPosition == 0 && firstChild.getTop() >= 0);
                swipeRefreshLayout_recommand.setEnabled(topRowVerticalPosition);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void requestDynamicData() {
        // Fetches page `page` of the recommend feed; both callbacks stop the refresh spinner and
        // re-enable load-more, which refresh switched off.
        AccountApi.getSquareDynamics(getActivity(), "recommend", page, 0, 0, 0, new AccountApi.ResultCallback<SquareDynamicData>() {
            @Override
            public void onSuccess(SquareDynamicData data) {
                swipeRefreshLayout_recommand.setRefreshing(false);
                mAdapter.setEnableLoadMore(true);
                List<SquareDynamicData.ResultDataBean.PostsBean> moreData = data.getResultData().getPosts();

                // RecommandFragment.this.data is needed because the callback parameter named data
                // hides the field.
                RecommandFragment.this.data.addAll(moreData);
                // The accumulated list is handed to the adapter, so it shows every loaded page,
                // not just this one.
                mAdapter.setNewData(RecommandFragment.this.data);

                // A batch of fewer than 20 posts ends paging. 15 posts call loadMoreEnd and stop
                // further load-more, while 20 call loadMoreComplete, so the next scroll to the end
                // asks for page + 1.
                if (moreData.size() < 20) {
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.loadMoreComplete();
                }


            }

            @Override
            public void onFailed(String code, String message) {
                ToastUtils.showToast(message);
                // Undoes the load-more increment; page 1 stays 1, so a failed first load or
                // refresh never drives it to 0.
                if (page > 1) {
                    page--;
                }
                swipeRefreshLayout_recommand.setRefreshing(false);
                mAdapter.setEnableLoadMore(true);
                mAdapter.loadMoreFail();
            }
        });
    }

    private void requestHomeData() {
        AccountApi.getSquareHome(getActivity(), new AccountApi.ResultCallback<SquareHomeData>() {
            @Override
            public void onSuccess(SquareHomeData data) {

                // isEmpty and addAll below are called on both lists directly, so the response must
                // carry them non-null.
                List<SquareHomeData.ResultDataBean.HotTopicListBean> hotTopicList = data.getResultData().getHotTopicList();
                List<SquareHomeData.ResultDataBean.RecommendTopicListBean> mRecommendTopicList = data.getResultData().getRecommendTopicList();
                SquareHomeData.ResultDataBean.UserBean user = data.getResultData().getUser();
                // The user flags are cached in preferences, and the user is also appended to a
                // list stored under its own key.
                if (user != null) {
                    mSquareUserBeans.add(user);
                    PreferenceUtils.putList(getActivity(), "fen_shen_user_info", mSquareUserBeans);
                    PreferenceUtils.put(getActivity(), "freeze_type", user.getFreeze_type());
                    PreferenceUtils.put(getActivity(), "status", user.getStatus());
                    PreferenceUtils.put(getActivity(), "freeze_status", user.getFreeze_status());

                    // Shows the blocking overlay when status is 0, or when freeze_status is
                    // positive and freeze_type is 2. Status 1, freeze_status 3 and freeze_type 2
                    // show it; the same values with freeze_type 1 hide it.
                    if (user.getStatus() == 0 || (user.getFreeze_status() > 0 && user.getFreeze_type() == 2)) {
                        forbit_suqre_root.setVisibility(View.VISIBLE);
                    } else {
                        forbit_suqre_root.setVisibility(View.GONE);
                    }
                    PreferenceUtils.put(getActivity(), "like_notify", user.getLike_notify());
                    PreferenceUtils.put(getActivity(), "comment_notify", user.getComment_notify());
                }


                // Sizes the split view beside the topic grid to the grid's height in pixels. The
                // row count is the topic count divided by 2, rounded up; each row is 62 high, with
                // 15 between rows. For 5 topics, row = 3 and height = 62*3 + 15*2 = 216; for 4,
                // height = 139. Ten or more topics, or none, use 367.
                if (!mRecommendTopicList.isEmpty()) {
                    if (mRecommendTopicList.size() < 10) {
                        int row = 0;
                        if (mRecommendTopicList.size() % 2 == 0) {
                            row = mRecommendTopicList.size() / 2;
                        } else {
                            row = mRecommendTopicList.size() / 2 + 1;
                        }
                        int height = 62 * row + 15 * (row - 1);
                        setViewSize(splitView, 2, height);
                    } else {
                        setViewSize(splitView, 2, 367);
                    }
                } else {
                    setViewSize(splitView, 2, 367);
                }
                square_tips = data.getResultData().getSquare_tips();
                PreferenceUtils.put(getActivity(), "topic_tips", data.getResultData().getTopic_tips());
                SquareHomeData.ResultDataBean.DefaultTopicBean defaultTopic = data.getResultData().getDefaultTopic();
                mDefaultTopicBeans.add(defaultTopic);
                PreferenceUtils.putList(getActivity(), "square_default_topic", mDefaultTopicBeans);
                // Appending to the lists the adapters already hold, then notifying, refreshes the
                // header in place; refresh clears these lists first, so topics are not doubled.
                mHotTopicList.addAll(hotTopicList);
                mHotTopicRankAdapter.notifyDataSetChanged();
                mRecommendTopicListBeans.addAll(mRecommendTopicList);
                mRecommandTopicAdapter.notifyDataSetChanged();
                // The more link appears only for more than 10 recommended topics; exactly 10 still
                // hides it.
                if (mRecommendTopicList.size() > 10) {
                    tv_more.setVisibility(View.VISIBLE);
                } else {
                    tv_more.setVisibility(View.GONE);
                }

                int userPostCount = data.getResultData().getUserPostCount();
                PreferenceUtils.put(getActivity(), "user_post_count", userPostCount);

                // The post count goes out as the TypeHolder type to any subscriber on the default
                // EventBus.
                TypeHolder typeHolder = new TypeHolder();
                typeHolder.setType(userPostCount);
                EventBus.getDefault().post(typeHolder);
            }

            @Override
            public void onFailed(String code, String message) {
                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * Overwrites the view's existing LayoutParams, so the view must already have them. Width and
     * height are raw pixels, not dp.
     */
    private void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;//单位是像素
        layoutParams.height = height;//单位是像素
        view.setLayoutParams(layoutParams);
    }

    /**
     * The rule text opens the rule dialog; the close icon hides the banner and saves that choice.
     */
    @OnClick({R.id.tv_rule, R.id.iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_rule:
                // A new dialog is created on each tap and kept in dynamicRuleDialog, so
                // onDestroyView can dismiss it.
                dynamicRuleDialog = new Dialog(getActivity(), R.style.CommonDialog);
                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_dynimic_rule, null);
                dynamicRuleDialog.setContentView(dialogView);
                RelativeLayout rl_close = dialogView.findViewById(R.id.rl_close);
                TextView tv_rule = dialogView.findViewById(R.id.tv_rule);
                // With no tips loaded yet, the dialog keeps the text from its layout.
                if (!TextUtils.isEmpty(square_tips)) {
                    tv_rule.setText(square_tips);
                }

                rl_close.setOnClickListener(v -> dynamicRuleDialog.dismiss());
                dynamicRuleDialog.show();
                break;
            case R.id.iv_close:
                PreferenceUtils.put(getActivity(), "dynamic_rule", 0);
                rl_rule.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 发帖被禁言提示弹框
     */
    private void showDialog() {
        // Kept in forbitDialog so onDestroyView can dismiss it if it is still showing.
        forbitDialog = new Dialog(getActivity(), R.style.CommonDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_forbit, null);
        forbitDialog.setContentView(view);

        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(v -> {
            forbitDialog.dismiss();

        });

        forbitDialog.show();
    }

    @Override
    public void onDestroyView() {
        // Open dialogs are dismissed before super.onDestroyView, so none stays on screen after the
        // fragment's view is gone; a dialog that is not showing keeps its reference.
        if (dynamicRuleDialog != null && dynamicRuleDialog.isShowing()) {
            dynamicRuleDialog.dismiss();
            dynamicRuleDialog = null;
        }
        if (forbitDialog != null && forbitDialog.isShowing()) {
            forbitDialog.dismiss();
            forbitDialog = null;
        }

        super.onDestroyView();
    }
}
