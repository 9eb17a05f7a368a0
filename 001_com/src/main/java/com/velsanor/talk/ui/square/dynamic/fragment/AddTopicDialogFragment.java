/*
 * Shows a full-screen, bottom-anchored topic picker in which the user builds a selection of at
 * most three topics for a post. The topics can come from debounced server search results, a
 * history list stored in preferences, or a hot list fetched from the server. The starting
 * selection arrives serialized in the arguments and is copied into addTopicData. Each pick path
 * applies the same checks on the three-topic cap and duplicate names before inserting at the
 * front. The search text toggles between the search results and the topic panels. Pressing
 * complete hands the selection to the hosting ReleaseDynimicActivity through setTopicData.
 */
package com.velsanor.talk.ui.square.dynamic.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.square.bean.SearchTopicData;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;
import com.velsanor.talk.ui.square.dynamic.activity.ReleaseDynimicActivity;
import com.velsanor.talk.ui.square.dynamic.adapter.AddTopicAdapter;
import com.velsanor.talk.ui.square.dynamic.adapter.HistoryHotAdapter;
import com.velsanor.talk.ui.square.dynamic.adapter.SearchTopicAdapter;
import com.velsanor.talk.ui.square.filter.TopicLengthFilter;
import com.velsanor.talk.ui.square.topic.bean.HotTopicData;
import com.velsanor.talk.utils.PreferenceUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddTopicDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG=AddTopicDialogFragment.class.getSimpleName();
    private EditText et_add_topic;
    private ConstraintLayout cl_close;
    private TextView tv_add_num;
    private TextView tv_complete,tv_cancel;
    private RecyclerView recyclerview_search_topic;
    private ConstraintLayout constraintlayout_add_topic;
    private TextView tv_select_topic_num;
    private TextView tv_no_topic;
    private RecyclerView recyclerview_add_topic;
    private ConstraintLayout constraintlayout_hisotry_topic;
    private ImageView iv_delete;
    private RecyclerView recyclerview_history_topic;
    private ConstraintLayout constraintlayout_hot_topic;
    private RecyclerView recyclerview_hot_topic;
    private ConstraintLayout constraintlayout_topic_root;
    private SearchTopicAdapter mSearchTopicAdapter;
    /**
     * The current selection, newest first. mAddTopicAdapter is built on this same list instance,
     * so each add followed by notifyDataSetChanged redraws the chips. The click handlers cap it at
     * three, and the counter label shows its size as n/3.
     */
    private List<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean> addTopicData = new ArrayList<>();
    private AddTopicAdapter mAddTopicAdapter;
    private HistoryHotAdapter mHotAdapter;
    /**
     * initView replaces this initial empty list with the list read from preferences under
     * "history_topic" before the history adapter is created. The adapter and the click handler
     * both use that replacement instance.
     */
    private List<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean> historyTopicData = new ArrayList<>();
    /**
     * Starts empty and is handed to mHotAdapter in initView. requestHotTopicData fills it later,
     * so the hot panel is blank until the response arrives.
     */
    private List<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean> hotTopicData = new ArrayList<>();
    /**
     * Backs mSearchTopicAdapter. It is cleared on every edit and refilled by searchData, so it
     * holds at most one query's results plus anything appended before the next clear.
     */
    private List<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean> searchTopicData = new ArrayList<>();
    /**
     * The selection passed to newInstance, read back in onCreate. It is kept apart from
     * addTopicData so that complete can tell an untouched empty selection from one the user
     * emptied.
     */
    private List<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean> defaultTopicData;
    private HistoryHotAdapter mHistoryAdapter;
    private Dialog deleteDialog;
    /**
     * Used only to delay searches. Removing all of its callbacks on each keystroke leaves just the
     * latest query pending.
     */
    private Handler mHandler=new Handler();

    /**
     * Precondition: data must be a List that is also Serializable, such as ArrayList, or the cast
     * throws ClassCastException before the bundle is built.
     */
    public static AddTopicDialogFragment newInstance(List<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean> data) {
        Bundle args = new Bundle();
        AddTopicDialogFragment fragment = new AddTopicDialogFragment();
        args.putSerializable("data", (Serializable) data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it is called here rather than in
        // onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullSreenDialogTheme);
        // Assumes the fragment was made through newInstance. Otherwise getArguments() returns null
        // and this line throws, and initView later needs a non-null list for addAll.
        defaultTopicData = (List<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean>) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Makes the window fill the screen, anchors it to the bottom and plays the bottom-to-top
        // animation. ADJUST_PAN shifts the window when the keyboard opens instead of resizing it,
        // so the layout keeps its size.
        Window window = getDialog().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Clears the decor view's padding so the inflated content reaches the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.BottomToTopAnim;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable());
        View rootView = inflater.inflate(R.layout.fragment_add_topic_dialog, container, false);
        // The order matters. initView creates all adapters and lists, initListener then attaches
        // listeners to those adapters, and the asynchronous hot-topic callback started by initData
        // notifies mHotAdapter. Calling initListener first would dereference null adapters.
        initView(rootView);
        initData();
        initListener();
        return rootView;
    }

    private void initData() {
        //请求热门话题数据
        requestHotTopicData();
    }

    private void initListener() {
        cl_close.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        et_add_topic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The Runnable below captures this local text, so the search uses the text at the
                // moment of that keystroke.
                String str=s.toString();
                // The list is cleared on every edit before the new search is queued, and the
                // adapter is notified at once.
                searchTopicData.clear();
                mSearchTopicAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(str)){
                    // Each keystroke posts its own delayed search and removes any earlier post
                    // that has not run yet, so typing "ab" quickly runs only searchData("ab").
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //搜索话题
                            searchData(str);
                        }
                    },300);
                    // With text present, the cancel button appears, the topic panels give way to
                    // the search list, and the box narrows to 870 so cancel fits. The empty branch
                    // reverses all of this and restores a width of 994. Both sizes are raw pixels,
                    // as LayoutParams take them.
                    tv_cancel.setVisibility(View.VISIBLE);
                    constraintlayout_topic_root.setVisibility(View.GONE);
                    recyclerview_search_topic.setVisibility(View.VISIBLE);
                    setViewSize(et_add_topic, 870, 96);
                }else{
                    tv_cancel.setVisibility(View.GONE);
                    constraintlayout_topic_root.setVisibility(View.VISIBLE);
                    recyclerview_search_topic.setVisibility(View.GONE);
                    setViewSize(et_add_topic, 994, 96);
                }
            }
        });
        // Picking a search row first checks the cap, then compares names against every selected
        // topic. For example, with "a", "b" and "c" selected any pick is refused, and with only
        // "a" selected picking "a" is refused as a duplicate. Only then is the row inserted at
        // position 0.
        mSearchTopicAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (addTopicData.size()==3){
                ToastUtils.showToast("所选话题不能超过3个!");
                return;
            }
            //判断是否已选
            for (int i=0;i<addTopicData.size();i++){
                if (searchTopicData.get(position).getName().equals(addTopicData.get(i).getName())){
                    ToastUtils.showToast("所选话题不能相同!");
                    return;
                }
            }
            constraintlayout_topic_root.setVisibility(View.VISIBLE);
            addTopicData.add(0,searchTopicData.get(position));
            //已选话题数
            tv_select_topic_num.setText("已选话题 " + addTopicData.size()+"/3");
            //适配器更新
            mAddTopicAdapter.notifyDataSetChanged();
            constraintlayout_hisotry_topic.setVisibility(View.VISIBLE);
            setViewSize(et_add_topic, 994, 96);
            tv_cancel.setVisibility(View.GONE);
            // Clearing the box fires the TextWatcher's empty branch, which also clears the
            // results, notifies the search adapter, hides the search list and restores the width.
            et_add_topic.setText("");
            tv_no_topic.setVisibility(View.GONE);
            searchTopicData.clear();
            recyclerview_search_topic.setVisibility(View.GONE);
        });

        //点击”X“后的回调
        mAddTopicAdapter.setOnDeleteListener(() -> {
            //判断提示文字
            if (addTopicData.size()==0){
                tv_no_topic.setVisibility(View.VISIBLE);
            }else {
                tv_no_topic.setVisibility(View.GONE);
            }
            //显示已选择中的数量
            tv_select_topic_num.setText("已选话题 " + addTopicData.size()+"/3");
        });

        //点击历史话题列表条目
        mHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (addTopicData.size()==3){
                ToastUtils.showToast("所选话题不能超过3个!");
                return;
            }
            //判断是否已选
            for (int i=0;i<addTopicData.size();i++){
                if (historyTopicData.get(position).getName().equals(addTopicData.get(i).getName())){
                    ToastUtils.showToast("所选话题不能相同!");
                    return;
                }
            }
            addTopicData.add(0,historyTopicData.get(position));
            //清空搜索数据
            searchTopicData.clear();
            tv_select_topic_num.setText("已选话题 " + addTopicData.size()+"/3");
            //适配器更新
            mAddTopicAdapter.notifyDataSetChanged();
            tv_no_topic.setVisibility(View.GONE);
        });

        //点击热点话题列表条目
        mHotAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (addTopicData.size()==3){
                ToastUtils.showToast("所选话题不能超过3个!");
                return;
            }
            //判断是否已选
            for (int i=0;i<addTopicData.size();i++){
                if (hotTopicData.get(position).getName().equals(addTopicData.get(i).getName())){
                    ToastUtils.showToast("所选话题不能相同!");
                    return;
                }
            }
            addTopicData.add(0,hotTopicData.get(position));
            //清空搜索数据
            searchTopicData.clear();
            tv_select_topic_num.setText("已选话题 " + addTopicData.size()+"/3");
            //适配器更新
            mAddTopicAdapter.notifyDataSetChanged();
            tv_no_topic.setVisibility(View.GONE);
            constraintlayout_hisotry_topic.setVisibility(View.VISIBLE);
        });
    }

    private void initView(View rootView) {
        et_add_topic = (EditText) rootView.findViewById(R.id.et_add_topic);
        cl_close = (ConstraintLayout) rootView.findViewById(R.id.cl_close);
        tv_add_num = (TextView) rootView.findViewById(R.id.tv_add_num);
        tv_complete = (TextView) rootView.findViewById(R.id.tv_complete);
        tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        recyclerview_search_topic = (RecyclerView) rootView.findViewById(R.id.recyclerview_search_topic);
        constraintlayout_add_topic = (ConstraintLayout) rootView.findViewById(R.id.constraintlayout_add_topic);
        tv_select_topic_num = (TextView) rootView.findViewById(R.id.tv_select_topic_num);
        tv_no_topic = (TextView) rootView.findViewById(R.id.tv_no_topic);
        recyclerview_add_topic = (RecyclerView) rootView.findViewById(R.id.recyclerview_add_topic);
        constraintlayout_hisotry_topic = (ConstraintLayout) rootView.findViewById(R.id.constraintlayout_hisotry_topic);
        iv_delete = (ImageView) rootView.findViewById(R.id.iv_delete);
        recyclerview_history_topic = (RecyclerView) rootView.findViewById(R.id.recyclerview_history_topic);
        constraintlayout_hot_topic = (ConstraintLayout) rootView.findViewById(R.id.constraintlayout_hot_topic);
        recyclerview_hot_topic = (RecyclerView) rootView.findViewById(R.id.recyclerview_hot_topic);
        constraintlayout_topic_root = (ConstraintLayout) rootView.findViewById(R.id.constraintlayout_topic_root);

        //限制输入的字数
        et_add_topic.setFilters(new InputFilter[]{new TopicLengthFilter(10,getActivity())});

        //添加话题数据
        addTopicData.addAll(defaultTopicData);

        //已选话题数
        tv_select_topic_num.setText("已选话题 " + addTopicData.size()+"/3");
        //话题列表
        mAddTopicAdapter = new AddTopicAdapter(R.layout.item_add_topic, addTopicData);
        // Chips wrap into rows. The anonymous subclass answers true for vertical scrolling so a
        // long selection can still scroll.
        recyclerview_add_topic.setLayoutManager(new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        recyclerview_add_topic.setAdapter(mAddTopicAdapter);

        //获取历史话题的数据
        historyTopicData = PreferenceUtils.getList(getActivity(), "history_topic", SquareDynamicData.ResultDataBean.PostsBean.TopicsBean.class);
        //历史话题
        mHistoryAdapter = new HistoryHotAdapter(R.layout.item_history_hot_topic, historyTopicData);
        recyclerview_history_topic.setLayoutManager(new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP));
        recyclerview_history_topic.setAdapter(mHistoryAdapter);
        // With nothing stored, the history panel starts hidden. Clicking a hot topic or a search
        // result shows it again.
        if (historyTopicData.size() == 0) {
            constraintlayout_hisotry_topic.setVisibility(View.GONE);
        }

        //热点话题
        mHotAdapter = new HistoryHotAdapter(R.layout.item_history_hot_topic, hotTopicData);
        recyclerview_hot_topic.setLayoutManager(new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP));
        recyclerview_hot_topic.setAdapter(mHotAdapter);

        //搜索推荐话题结果
        mSearchTopicAdapter = new SearchTopicAdapter(R.layout.item_search_topic, searchTopicData);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerview_search_topic.setLayoutManager(linearLayoutManager);
        recyclerview_search_topic.setAdapter(mSearchTopicAdapter);

        //判断提示语的显示/隐藏
        if (addTopicData.size()==0){
            tv_no_topic.setVisibility(View.VISIBLE);
        }else{
            //提示语隐藏
            tv_no_topic.setVisibility(View.GONE);
        }
    }
    //请求热门话题数据
    private void requestHotTopicData(){
        // Maps each hot-topic ListBean into a TopicsBean by copying seven fields, so all lists and
        // adapters share one item type. An empty list hides the hot panel. Results are appended
        // without clearing, and a failure only shows the server message.
        AccountApi.getHotTopics(getActivity(), new AccountApi.ResultCallback<HotTopicData>() {
            @Override
            public void onSuccess(HotTopicData data) {
                List<HotTopicData.ResultDataBean.ListBean> list = data.getResultData().getList();
                if (list.isEmpty()){
                    constraintlayout_hot_topic.setVisibility(View.GONE);
                    return;
                }
                for (int i=0;i<list.size();i++){
                    SquareDynamicData.ResultDataBean.PostsBean.TopicsBean bean=new SquareDynamicData.ResultDataBean.PostsBean.TopicsBean();
                    bean.setComments(list.get(i).getComments());
                    bean.setId(list.get(i).getId());
                    bean.setName(list.get(i).getName());
                    bean.setImage_url(list.get(i).getImage_url());
                    bean.setScore(list.get(i).getScore());
                    bean.setRank(list.get(i).getRank());
                    bean.setViews(list.get(i).getViews());
                    hotTopicData.add(bean);
                }
                mHotAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Close dismisses without reporting anything. Cancel clears the box, which resets the
        // layout through the TextWatcher. Complete reports the selection. The delete icon asks
        // before wiping the history.
        switch (v.getId()) {
            case R.id.cl_close:
                dismiss();
                break;
            // Resets the search state directly and also through setText(""), which fires the
            // watcher's empty branch.
            case R.id.tv_cancel:
                setViewSize(et_add_topic, 994, 96);
                et_add_topic.setText("");
                tv_cancel.setVisibility(View.GONE);
                recyclerview_search_topic.setVisibility(View.GONE);
                constraintlayout_topic_root.setVisibility(View.VISIBLE);
                searchTopicData.clear();
                break;
            case R.id.tv_complete:
                dismiss();
                // The dialog is dismissed first in every case. An empty selection returns without
                // calling back only when the activity had no topics either; otherwise it is told,
                // so the topics removed here leave the post.
                if (addTopicData.size()==0 && defaultTopicData.isEmpty()){
                    return;
                }
                ((ReleaseDynimicActivity)getActivity()).setTopicData(addTopicData);
                break;
            case R.id.iv_delete:
                //显示对话框
                showDeleteDialog();
                break;
        }
    }

    //搜索推荐话题请求网络数据
    private void searchData(String query){
        // Converts each result into a TopicsBean by copying eleven fields and appends it to
        // searchTopicData, then notifies once. A non-empty result does not include the typed text
        // as its own row. When the server returns nothing, a bean carrying only the query name
        // becomes the single row. For example, "ab" with no match shows one row "ab", which the
        // user can pick as a new topic.
        AccountApi.searchTopics(getActivity(), query, new AccountApi.ResultCallback<SearchTopicData>() {
            @Override
            public void onSuccess(SearchTopicData data) {
                List<SearchTopicData.ResultDataBean.ListBean> list = data.getResultData().getList();
                // This is the only path where a topic without an id enters the lists, so pick
                // handlers and consumers of the selection can see such name-only beans.
                if (list.isEmpty()){
                    //添加新话题
                    SquareDynamicData.ResultDataBean.PostsBean.TopicsBean topicsBean=new SquareDynamicData.ResultDataBean.PostsBean.TopicsBean();
                    // query is the text captured when the search was posted, which may differ from
                    // the box's current text.
                    topicsBean.setName(query);
                    searchTopicData.add(topicsBean);
                    mSearchTopicAdapter.notifyDataSetChanged();
                    return;
                }
                int size = list.size();
                for (int i=0;i<size;i++){
                    SquareDynamicData.ResultDataBean.PostsBean.TopicsBean bean = new SquareDynamicData.ResultDataBean.PostsBean.TopicsBean();
                    bean.setComments(list.get(i).getComments());
                    bean.setCreate_time(list.get(i).getCreate_time());
                    bean.setId(list.get(i).getId());
                    bean.setImage_url(list.get(i).getImage_url());
                    bean.setLikes(list.get(i).getLikes());
                    bean.setName(list.get(i).getName());
                    bean.setPosts(list.get(i).getPosts());
                    bean.setRank(list.get(i).getRank());
                    bean.setRecommend(list.get(i).getRecommend());
                    bean.setScore(list.get(i).getScore());
                    bean.setViews(list.get(i).getViews());
                    searchTopicData.add(bean);
                }
                mSearchTopicAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailed(String code, String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }


    //动态设置View大小
    private void setViewSize(View view, int w, int h) {
        // Edits the view's existing layout params in place, which relies on the view already
        // having params, as a child inflated from the layout does. setLayoutParams then requests a
        // new layout with the new size.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Builds a fresh confirmation dialog on every call and keeps it in deleteDialog so the button
     * listeners can dismiss it. The local tv_cancel hides the field of the same name. In this
     * method it is the dialog's cancel button, not the search cancel button.
     */
    private void showDeleteDialog() {
        deleteDialog = new Dialog(getActivity(), R.style.CommonDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_topic_delete, null);
        deleteDialog.setContentView(view);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        // Back and outside touches are both disabled, so only the two buttons close the dialog.
        deleteDialog.setCancelable(false);            //点击其他地方无法取消
        deleteDialog.setCanceledOnTouchOutside(false);//点击其他地方无法取消
        tv_cancel.setOnClickListener(v -> deleteDialog.dismiss());
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming clears the in-memory list and the stored copy. The history adapter is
                // notified, and its panel is hidden here.
                constraintlayout_hisotry_topic.setVisibility(View.GONE);
                //清空历史话题数据
                historyTopicData.clear();
                mHistoryAdapter.notifyDataSetChanged();
                // Writes the now empty list under the same key that initView reads, so the next
                // time the picker opens the history panel starts hidden.
                PreferenceUtils.putList(getActivity(), "history_topic", historyTopicData);
                deleteDialog.dismiss();
            }
        });
        // The window attributes are changed after show(), once the window exists. The size is
        // taken from the display's full width and height, and the content is centred inside.
        deleteDialog.show();
        Window win = deleteDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        Display d = win.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        lp.width = d.getWidth();
        lp.height = d.getHeight();
        win.setAttributes(lp);
        win.setGravity(Gravity.CENTER);
    }
}
