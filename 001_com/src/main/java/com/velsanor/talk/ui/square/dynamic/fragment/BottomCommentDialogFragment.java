/*
 * Shows one comment in a bottom dialog, with the comment as a scrolling header above a paged list
 * of its replies, and lets the user like it, reply to it or to a reply, delete or report, and view
 * their persona card. newInstance packs the arguments, onCreate reads them, and onCreateView
 * styles the window, binds the header, builds the adapter, wires listeners, requests page 1 and
 * registers with EventBus. onDestroyView unregisters. The field id holds the target of the next
 * publish: it is the top comment's id by default and a reply's id after that reply is tapped, with
 * mPosition pointing at that reply in mCommentsData. mCommentsData is the one list shared with the
 * adapter and changed by paging, publishing and deleting.
 */
package com.velsanor.talk.ui.square.dynamic.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.personal.activity.ReportActivity;
import com.velsanor.talk.ui.square.dynamic.adapter.ReplyCommentAdapter;
import com.velsanor.talk.ui.square.dynamic.bean.DetailMomentBean;
import com.velsanor.talk.ui.square.event.CountHolder;
import com.velsanor.talk.ui.square.event.IndexHolder;
import com.velsanor.talk.ui.square.event.StatusHolder;
import com.velsanor.talk.ui.square.personal.ChangeSquareDataInfoActivity;
import com.velsanor.talk.ui.square.personal.SquareUserBean;
import com.velsanor.talk.utils.KeyboardUtils2;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.utils.DateUtil;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 底部评论弹窗
 */
public class BottomCommentDialogFragment extends DialogFragment implements View.OnClickListener {
    private ImageView iv_user_info, iv_female_bg, iv_female, iv_user_info_bg, iv_like_num;
    private TextView tv_name, tv_age, tv_author, tv_like_num, tv_reply_num, tv_time, reply;
    private ConstraintLayout cl_like, cl_close, cl_user_info;
    private Dialog userInfoDialog;
    /**
     * post_id, commentId, count and type come from the arguments. id and mPosition are written by
     * the reply taps and the publish handler. mPosition is read only when id differs from the top
     * comment's id.
     */
    private int post_id, commentId, count, id, mPosition;
    private String type;
    /**
     * This is the top comment, deserialized from the arguments and shown in the header. Its like
     * count and like_id are changed locally when the like is toggled.
     */
    DetailMomentBean.ResultDataBean.CommentsBean mCommentsBean;
    private EditText et_square_comment;
    ReplyCommentAdapter mReplyCommentAdapter;
    private RecyclerView recyclerview_reply;
    /**
     * This is the same list instance passed to the adapter's constructor and to setNewData. Pages
     * are appended to it, published replies go in at index 0, and deleted replies are removed by
     * index.
     */
    List<DetailMomentBean.ResultDataBean.CommentsBean> mCommentsData = new ArrayList();
    /**
     * Holds the most recently shown popup, so its own click handler can dismiss it.
     */
    private PopupWindow mPopupWindow;
    TextView tv_reply_content;
    /**
     * Holds the cached persona list from preferences, with index 0 read as the current user's
     * persona. It is reloaded when a CountHolder event with count 1 arrives.
     */
    private List<SquareUserBean.ResultDataBean.UserBean> dataList;
    /**
     * This is the 1-based number of the page last requested. It moves forward before each
     * load-more request and moves back on failure.
     */
    private int page = 1;

    /**
     * Runs once from onCreateView, so page is still 1 here.
     */
    private void initData() {
        requestData(page);
    }

    /**
     * Must run after onCreateView has bound the views and created mReplyCommentAdapter, because
     * every listener here is set on those fields.
     */
    private void initListener() {
        reply.setOnClickListener(this);
        cl_like.setOnClickListener(this);
        cl_user_info.setOnClickListener(this);
        cl_close.setOnClickListener(view -> {
            dismiss();
        });
        mReplyCommentAdapter.disableLoadMoreIfNotFullPage(recyclerview_reply);
        //加载更多监听
        mReplyCommentAdapter.setOnLoadMoreListener(() -> {
            // The page is advanced before the request and rolled back when it fails.
            page++;
            requestData(page);
        }, recyclerview_reply);
        //edit按键
        et_square_comment.setOnKeyListener(onKeyListener);
        // With these settings a long comment wraps over up to three visible lines. An Enter key
        // press is still taken by onKeyListener and triggers a publish.
        et_square_comment.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_square_comment.setSingleLine(false);
        et_square_comment.setHorizontallyScrolling(false);
        et_square_comment.setMaxLines(3);
        mReplyCommentAdapter.setSonOnClickListener(new ReplyCommentAdapter.OnSonClickListener() {
            @Override
            public void onItemClick(int position) {
                //回复点击的评论
                id = mCommentsData.get(position).getId();
                mPosition = position;
                KeyboardUtils2.showKeyboard(et_square_comment, getActivity());
                et_square_comment.requestFocus();
                et_square_comment.setHint("回复:" + mCommentsData.get(position).getNickname());
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press offers "删除" only on the user's own reply (user_id equals the first
                // cached persona id) and "举报" otherwise; an empty dataList always gives "举报".
                showPopupWindow(view, !dataList.isEmpty() && mCommentsData.get(position).getUser_id() == dataList.get(0).getId() ? "删除" : "举报", position, 2);
            }
        });
        //评论长按事件
        tv_reply_content.setOnLongClickListener(view -> {
            // For the header comment num is 1, so position 0 is never used. The action goes to
            // mCommentsBean.
            showPopupWindow(view, !dataList.isEmpty() && mCommentsBean.getUser_id() == dataList.get(0).getId() ? "删除" : "举报", 0, 1);
            return true;
        });
    }

    /**
     * The keys written here must match those read in onCreate. The id parameter is stored as
     * commentId and sent to getMomentDetail, while the header's own id comes from commentsBean.
     */
    public static BottomCommentDialogFragment newInstance(int postId, int id, int count, String type, DetailMomentBean.ResultDataBean.CommentsBean commentsBean) {
        BottomCommentDialogFragment dialogFragment = new BottomCommentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("post_id", postId);
        bundle.putInt("count", count);
        bundle.putInt("commentId", id);
        bundle.putString("type", type);
        bundle.putSerializable("commentsBean", commentsBean);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Fetches one page of replies for post_id, commentId and type, then appends it to
     * mCommentsData. The adapter's load-more state is set from how many items came back.
     */
    private void requestData(int mPage) {
        AccountApi.getMomentDetail(getActivity(), post_id, commentId, type, mPage, new AccountApi.ResultCallback<DetailMomentBean>() {
            @Override
            public void onSuccess(DetailMomentBean momentBean) {
                List<DetailMomentBean.ResultDataBean.CommentsBean> comments = momentBean.getResultData().getComments();
                mCommentsData.addAll(comments);
                // The adapter is handed the same list again after each append, so it redraws with
                // every page loaded so far.
                mReplyCommentAdapter.setNewData(mCommentsData);
                // The size checked is this page only, so a short page reports end.
                if (comments.size() < 20) {
                    mReplyCommentAdapter.loadMoreEnd();
                } else {
                    mReplyCommentAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailed(String code, String error) {
                ToastUtils.show(error);
                // This keeps page at 1 or above. If the first page fails, page stays at 1. If page
                // 3 fails, page goes back to 2, so the next load-more asks for 3 again.
                if (page > 1) {
                    page--;
                }
                mReplyCommentAdapter.loadMoreFail();
            }
        });
    }

    //长按评论弹出删除或举报
    private void showPopupWindow(View view, String content, int position, int num) {
        View inflate = View.inflate(getActivity(), R.layout.pop_comment_delete_report, null);
        inflate.setFocusable(true);
        inflate.setFocusableInTouchMode(true);
        TextView popDeleteTv = inflate.findViewById(R.id.tv_delete_report);
        popDeleteTv.setText(content);
        popDeleteTv.setOnClickListener(view1 -> {
            if ("举报".equals(content)) {
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("report_type", 2);
                // ReportActivity receives report_type 2 and the id of either the header comment or
                // the chosen reply.
                intent.putExtra("related_id", num == 1 ? mCommentsBean.getId() : mCommentsData.get(position).getId());
                startActivity(intent);
                mPopupWindow.dismiss();
            } else {
                // The delete choice sends AccountApi.cancelCommentLike with the chosen id. On
                // success, a header comment closes the whole dialog, while a reply is removed by
                // its long-press position and a StatusHolder carrying the header's like count is
                // posted. A failure does nothing.
                AccountApi.cancelCommentLike(getActivity(), num == 1 ? mCommentsBean.getId() : mCommentsData.get(position).getId(), new AccountApi.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (num == 1) {
                            dismiss();
                        } else {
                            mCommentsData.remove(position);
                            mReplyCommentAdapter.notifyDataSetChanged();
                            StatusHolder statusHolder = new StatusHolder();
                            statusHolder.setState(mCommentsBean.getLikes());
                            EventBus.getDefault().post(statusHolder);
                        }
                    }

                    @Override
                    public void onFailed(String code, String error) {
                    }
                });

                // The popup closes as soon as the request is sent, without waiting for its result.
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A measure with both specs at 0 (UNSPECIFIED) gives the popup's natural size before it is
        // shown, which the centering math below needs.
        inflate.measure(0, 0);
        int measuredWidth = inflate.getMeasuredWidth();
        int measuredHeight = inflate.getMeasuredHeight();
        int[] location = new int[2];

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        view.getLocationOnScreen(location);
        // x centers the popup over the anchor. For an anchor at x=100 with width 200 and a popup
        // 80 wide, x = 100 + 100 - 40 = 160. y puts the popup bottom one anchor height above the
        // anchor's top. For an anchor at y=500, height 40, and a popup 60 tall, y = 500 - 60 - 40
        // = 400.
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (location[0] + view.getWidth() / 2) - measuredWidth / 2,
                location[1] - measuredHeight - view.getHeight());
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reply:
                //回复
                KeyboardUtils2.showKeyboard(et_square_comment, getActivity());
                et_square_comment.requestFocus();
                // Tapping reply on the header resets the target to the top comment, so any reply
                // tapped earlier is no longer the target.
                id = mCommentsBean.getId();
                et_square_comment.setHint("说两句...");
                break;
            case R.id.cl_user_info:
                //弹出分身信息dialog界面
                showUserInfoDialog();
                break;
            case R.id.cl_like:
                //点赞评论
                String logMsg = "onClick: " + commentId + " ===" + mCommentsBean.getId();
                // The server result only gives a like_id. Whether this click adds or removes a
                // like is decided by the icon's selected state, which then flips along with a
                // local count of plus or minus one.
                AccountApi.likeComment(getActivity(), mCommentsBean.getId(), new AccountApi.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        //被选中
                        if (iv_like_num.isSelected()) {
                            iv_like_num.setSelected(false);
                            mCommentsBean.setLikes(mCommentsBean.getLikes() - 1);
                            iv_like_num.setImageResource(R.mipmap.nopraise);
                        } else {
                            iv_like_num.setSelected(true);
                            mCommentsBean.setLikes(mCommentsBean.getLikes() + 1);
                            iv_like_num.setImageResource(R.mipmap.like_selector);

                        }
                        // A count of 0 shows "首赞" instead of a number, the same rule used when the
                        // header is bound.
                        if (mCommentsBean.getLikes() == 0) {
                            tv_like_num.setText("首赞");
                        } else {
                            tv_like_num.setText(mCommentsBean.getLikes() + "");
                        }
                        mCommentsBean.setLike_id(data);

                        // Posts the new count, whether a like_id above 0 exists, and that like_id
                        // for other EventBus subscribers.
                        StatusHolder statusHolder = new StatusHolder();
                        statusHolder.setState(mCommentsBean.getLikes());
                        statusHolder.setFlag(mCommentsBean.getLike_id() > 0);
                        statusHolder.setIndex(mCommentsBean.getLike_id());
                        EventBus.getDefault().post(statusHolder);
                    }

                    @Override
                    public void onFailed(String code, String error) {
                        ToastUtils.show(error);
                    }
                });
                break;
        }
    }

    /**
     * Builds a new Dialog on each call. The name and gender images are filled only when dataList
     * has an entry, so an empty list shows the layout as inflated.
     */
    private void showUserInfoDialog() {
        userInfoDialog = new Dialog(getActivity(), R.style.CommonDialog);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_user_info, null);
        userInfoDialog.setContentView(inflate);
        ImageView iv_fen_shen = (ImageView) inflate.findViewById(R.id.iv_sex_fen_shen_bg);
        ImageView iv_sex = (ImageView) inflate.findViewById(R.id.iv_fen_shen_sex);
        TextView tv_name = (TextView) inflate.findViewById(R.id.tv_fen_shen_name);
        ImageView iv_edit = (ImageView) inflate.findViewById(R.id.iv_edit);
        HeadImageView iv_real_avatar = (HeadImageView) inflate.findViewById(R.id.iv_real_head);
        if (!dataList.isEmpty()) {
            Glide.with(getActivity()).load(dataList.get(0).getGender() == 1 ? R.drawable.square_male_bg : R.drawable.square_female_bg)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_fen_shen);
            iv_sex.setImageResource(dataList.get(0).getGender() == 1 ? R.mipmap.male_normal : R.mipmap.female_normal);
            tv_name.setText(dataList.get(0).getNickname());
        }
        //编辑
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChangeSquareDataInfoActivity.class);
                startActivity(intent);
                userInfoDialog.dismiss();
            }
        });
        userInfoDialog.setCancelable(true);
        userInfoDialog.setCanceledOnTouchOutside(true);
        userInfoDialog.show();
        Window dialogWindow = userInfoDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Sets the window to the full display width with a fixed height of 312 pixels. Gravity is
        // applied after show, at the bottom.
        layoutParams.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.height = 312;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CommonDialog);
        // Arguments exist only when the fragment is built through newInstance. Otherwise bundle is
        // null and this method throws.
        Bundle bundle = getArguments();
        post_id = bundle.getInt("post_id");
        commentId = bundle.getInt("commentId");
        count = bundle.getInt("count");
        type = bundle.getString("type");
        mCommentsBean = (DetailMomentBean.ResultDataBean.CommentsBean) bundle.getSerializable("commentsBean");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        attributes.windowAnimations = R.style.BottomToTopAnim;
        window.setAttributes(attributes);
        // The decor padding is cleared and the background is replaced with an empty ColorDrawable,
        // so the full-screen window shows only the inflated layout.
        window.setBackgroundDrawable(new ColorDrawable());

        // The cached persona list may be empty; every read of index 0 checks that first.
        dataList = PreferenceUtils.getList(getActivity(), "fen_shen_user_info", SquareUserBean.ResultDataBean.UserBean.class);
        View view = inflater.inflate(R.layout.dialog_bottom_comment, container, false);
        tv_reply_num = view.findViewById(R.id.tv_reply_num);
        cl_close = view.findViewById(R.id.cl_close);
        et_square_comment = view.findViewById(R.id.et_square_comment);
        iv_user_info_bg = view.findViewById(R.id.iv_user_info_bg);

        iv_user_info = view.findViewById(R.id.iv_user_info);
        cl_user_info = view.findViewById(R.id.cl_user_info);
        // count comes from the arguments and is not changed when replies are published or deleted
        // here.
        tv_reply_num.setText(count + "条回复");

        // The persona badge next to the input uses the same gender choice as the user info dialog.
        if (!dataList.isEmpty()) {
            Glide.with(getActivity()).load(dataList.get(0).getGender() == 1 ? R.drawable.square_male_bg : R.drawable.square_female_bg)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_user_info_bg);
            iv_user_info.setImageResource(dataList.get(0).getGender() == 1 ? R.mipmap.male_normal : R.mipmap.female_normal);
        }

        //头部布局
        View headView = View.inflate(getActivity(), R.layout.head_comment, null);
        iv_female_bg = headView.findViewById(R.id.iv_female_bg);
        iv_female = headView.findViewById(R.id.iv_female);
        tv_name = headView.findViewById(R.id.tv_name);
        tv_age = headView.findViewById(R.id.tv_age);
        tv_author = headView.findViewById(R.id.tv_author);
        cl_like = headView.findViewById(R.id.cl_like);
        iv_like_num = headView.findViewById(R.id.iv_like_num);
        tv_like_num = headView.findViewById(R.id.tv_like_num);
        tv_reply_content = headView.findViewById(R.id.tv_reply_content);
        reply = headView.findViewById(R.id.reply);
        tv_time = headView.findViewById(R.id.tv_time);

        Glide.with(getActivity()).load(mCommentsBean.getGender() == 1 ? R.drawable.square_male_bg : R.drawable.square_female_bg)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_female_bg);
        iv_female.setImageResource(mCommentsBean.getGender() == 1 ? R.mipmap.male_normal : R.mipmap.female_normal);
        tv_name.setText(mCommentsBean.getNickname());
        tv_age.setText(mCommentsBean.getAge_group());
        tv_age.setBackgroundResource(mCommentsBean.getGender() == 1 ? R.drawable.square_male_age_bg : R.drawable.square_female_age_bg);
        tv_age.setTextColor(getActivity().getResources().getColor(mCommentsBean.getGender() == 1 ? R.color._5096ff : R.color._ff7f82));
        // The author badge shows when this comment's user_id equals the stored dynamic_user_id.
        tv_author.setVisibility(PreferenceUtils.getInt(getActivity(), "dynamic_user_id") == mCommentsBean.getUser_id() ? View.VISIBLE : View.GONE);
        // The like state comes from like_id being above 0. The selected flag set here is what the
        // like click reads to choose between adding and removing.
        iv_like_num.setImageResource(mCommentsBean.getLike_id() > 0 ? R.mipmap.like_selector : R.mipmap.nopraise);
        iv_like_num.setSelected(mCommentsBean.getLike_id() > 0);
        tv_like_num.setText(mCommentsBean.getLikes() == 0 ? "首赞" : "" + mCommentsBean.getLikes());
        tv_reply_content.setText(mCommentsBean.getMessage());
        //时间显示
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date parse = dataFormat.parse((mCommentsBean.getCreate_time()));
            String timesAgo = DateUtil.formatTimeAgo(parse);
            tv_time.setText(timesAgo);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This is the default reply target before any reply is tapped.
        id = mCommentsBean.getId();

        recyclerview_reply = view.findViewById(R.id.recyclerview_reply);
        recyclerview_reply.setLayoutManager(new LinearLayoutManager(getActivity()));
        mReplyCommentAdapter = new ReplyCommentAdapter(R.layout.item_comment_detail_reply, mCommentsData, getActivity());
        mReplyCommentAdapter.addHeaderView(headView);
        recyclerview_reply.setAdapter(mReplyCommentAdapter);
        // A status of 0 or a freeze_status above 0 disables the input and replaces its text with
        // the violation message.
        int status = PreferenceUtils.getInt(getActivity(),"status");
        int freeze_status = PreferenceUtils.getInt(getActivity(),"freeze_status");
        if(0==status||freeze_status>0)
        {
            et_square_comment.setEnabled(false);
            et_square_comment.setText(R.string.violation);
            et_square_comment.setTextColor(getActivity().getResources().getColor(R.color._858c92));
        }
        else {
            et_square_comment.setEnabled(true);
        }

        // The order matters: listeners need the adapter and the header views, the first request
        // needs the adapter, and EventBus registration comes last.
        initListener();
        initData();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Closes the persona dialog if it is open, so it does not outlive the fragment's view.
        if (userInfoDialog != null && userInfoDialog.isShowing()) {
            userInfoDialog.dismiss();
            userInfoDialog = null;
        }
        // Unregisters only when registered, which pairs with the register call at the end of
        // onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeUserInfoEvent(CountHolder countHolder) {
        // Only a count of 1 reloads the persona list. Other counts are ignored.
        if (countHolder.getCount() == 1) {
            dataList = PreferenceUtils.getList(getActivity(), "fen_shen_user_info", SquareUserBean.ResultDataBean.UserBean.class);
        }
    }

    /**
     * Publishes on Enter key down. Empty text shows a toast and the key is consumed, key-up events
     * and other keys return false, and a send consumes the key.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // TextUtils.isEmpty rejects only an empty string, so text made only of spaces
                    // is still sent.
                    if (TextUtils.isEmpty(et_square_comment.getText().toString())) {
                        ToastUtils.show("评论内容不能为空");
                        return true;
                    } else {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),InputMethodManager.RESULT_UNCHANGED_SHOWN);
                        }
                        //发布评论
                        String content = et_square_comment.getText().toString();
                        // id is the parent the server receives: the header comment by default, or
                        // the reply chosen by a tap.
                        AccountApi.publishComment(getActivity(), content, post_id, id, new AccountApi.ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer integer) {
                                // Builds the new reply locally from the returned id and the
                                // persona at dataList index 0, so it shows without a reload.
                                DetailMomentBean.ResultDataBean.CommentsBean commentsBean = new DetailMomentBean.ResultDataBean.CommentsBean();
                                if (!dataList.isEmpty()) {
                                    commentsBean.setAge_group(dataList.get(0).getAge_group());
                                    commentsBean.setGender(dataList.get(0).getGender());
                                    commentsBean.setNickname(dataList.get(0).getNickname());
                                }
                                // A reply to another reply gets a prefix. Replying to nickname "A"
                                // with "hi" gives "回复|@A:hi", while a reply to the header keeps
                                // the plain text.
                                commentsBean.setMessage(id==mCommentsBean.getId()?content: "回复|@" + mCommentsData.get(mPosition).getNickname()+":"+content);
                                if (!dataList.isEmpty()) {
                                    commentsBean.setUser_id(dataList.get(0).getId());
                                }
                                commentsBean.setCreate_time(DateUtil.formatDateTime(new Date()));
                                commentsBean.setId(integer);
                                commentsBean.setStatus(1);
                                commentsBean.setTo_user_id(id==mCommentsBean.getId()?mCommentsBean.getUser_id():mCommentsData.get(mPosition).getUser_id());
                                // The new reply is inserted at index 0, so it appears first, right
                                // under the header.
                                mCommentsData.add(0, commentsBean);
                                mReplyCommentAdapter.notifyDataSetChanged();
                                // After a successful send the target goes back to the header
                                // comment, and the hint and text are reset.
                                id = mCommentsBean.getId();
                                et_square_comment.requestFocus();
                                et_square_comment.setHint("说两句...");
                                et_square_comment.setText("");
                            }

                            @Override
                            public void onFailed(String code, String error) {
                                ToastUtils.show(error);
                            }
                        });
                        return true;
                    }
                }
            }
            return false;
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostCountEvent(IndexHolder indexHolder) {
        int index = indexHolder.getIndex();
        // The list scrolls vertically by the event's index value, in pixels.
        recyclerview_reply.scrollBy(0, index);
    }
}
