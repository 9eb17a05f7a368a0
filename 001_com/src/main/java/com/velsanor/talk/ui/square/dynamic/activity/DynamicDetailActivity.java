/*
 * Shows one square post as a header above its paged comments. initView builds the adapter with an
 * inflated header, wires like, send and share, then requests the post and the first comment page
 * independently, so either may arrive first. Shared state links the paths: mPost backs the header
 * and counters, page and the comment list drive paging, mReplyId decides whether a send comments
 * on the post or replies, and mPopupWindow holds the current long-press menu. The adapter reports
 * taps back through the listener methods, each of which checks the position first.
 */
package com.velsanor.talk.ui.square.dynamic.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.common.base.BaseModel;
import com.velsanor.common.base.BasePresenterKT;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.personal.activity.ReportActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.square.adapter.PicAdapter;
import com.velsanor.talk.ui.square.adapter.SquareDynamicListAdapter;
import com.velsanor.talk.ui.square.bean.PicDataBean;
import com.velsanor.talk.ui.square.bean.SquareHomeData;
import com.velsanor.talk.ui.square.dynamic.adapter.DynamicDetailAdapter;
import com.velsanor.talk.ui.square.dynamic.adapter.DynamicDetailTopicAdapter;
import com.velsanor.talk.ui.square.dynamic.bean.DetailMomentBean;
import com.velsanor.talk.ui.square.dynamic.bean.DynamicDetailBean;
import com.velsanor.talk.ui.square.dynamic.fragment.BottomCommentDialogFragment;
import com.velsanor.talk.ui.square.dynamic.fragment.BottomShareDialogFragment;
import com.velsanor.talk.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A square post ("id"): its author, text, pictures, place and topics, its likes, and its comments a
 * page at a time (each with its last reply). The input at the bottom comments on the post, or
 * answers the comment chosen; a comment's like is toggled in the list; a long press deletes one's
 * own comment or reply, or reports another's.
 */
public class DynamicDetailActivity extends BaseActivity<BasePresenterKT, BaseModel> implements DynamicDetailAdapter.OnCommentActionListener {

    /**
     * Owned here and given to the adapter; positions the adapter reports index into it directly.
     */
    List<DetailMomentBean.ResultDataBean.CommentsBean> mDetailMomentBeans = new ArrayList<>();
    DynamicDetailAdapter adapter;
    /**
     * 0 when the intent carried no id.
     */
    private int mPostId;
    /**
     * 1-based index of the last requested comment page.
     */
    private int page = 1;
    /** The comment the input answers; 0 comments on the post. */
    private int mReplyId;
    /**
     * Null until requestPost succeeds; share and like do nothing before then, and a send skips the
     * counter update.
     */
    private DynamicDetailBean.ResultDataBean.PostBean mPost;
    /**
     * Inflated once and attached as the adapter header, so every post view is looked up inside it
     * rather than in the activity.
     */
    private View mHeader;
    private EditText et_comment;
    /**
     * Holds only the latest long-press menu; its item click dismisses it through this field.
     */
    private PopupWindow mPopupWindow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_detail;
    }

    @Override
    public void initPresenter() {
        mPostId = getIntent().getIntExtra("id", 0);
    }

    @Override
    public void initView() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_share).setOnClickListener(v -> {
            if (mPost != null) {
                // The share dialog needs the author's id, hence the mPost check; the listener
                // closes this screen on any callback from the dialog.
                BottomShareDialogFragment fragment = BottomShareDialogFragment.newInstance(mPost.getUser_id(), mPostId, 0, 1, 1);
                fragment.setBottomDialogFrgmentListener(position -> finish());
                fragment.show(getSupportFragmentManager(), BottomShareDialogFragment.TAG);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerview_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DynamicDetailAdapter(R.layout.item_dynamic_detail_comment, mDetailMomentBeans, this);
        adapter.setOnClickListener(this);
        mHeader = View.inflate(this, R.layout.head_dynamic_detail, null);
        adapter.addHeaderView(mHeader);
        recyclerView.setAdapter(adapter);
        // Load-more raises page first; a failure in requestComments steps it back.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            requestComments();
        }, recyclerView);
        mHeader.findViewById(R.id.cl_like).setOnClickListener(v -> toggleLike());
        et_comment = findViewById(R.id.et_comment);
        findViewById(R.id.tv_send).setOnClickListener(v -> sendComment());
        requestPost();
        requestComments();
    }

    private void requestPost() {
        AccountApi.getDynamicDetail(this, mPostId, new AccountApi.ResultCallback<DynamicDetailBean>() {
            @Override
            public void onSuccess(DynamicDetailBean result) {
                mPost = result.getResultData().getPost();
                // Written to preferences on every load, replacing the author stored for any
                // earlier post.
                PreferenceUtils.put(DynamicDetailActivity.this, "dynamic_user_id", mPost.getUser_id());
                showPost();
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }

    private void showPost() {
        // Gender 1 picks the male badge and background; every other value, including 0, gets the
        // female ones.
        boolean male = mPost.getGender() == 1;
        Glide.with(this).load(male ? R.drawable.square_male_bg : R.drawable.square_female_bg)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) mHeader.findViewById(R.id.iv_sex_bg));
        ((ImageView) mHeader.findViewById(R.id.iv_sex)).setImageResource(male ? R.mipmap.male_normal : R.mipmap.female_normal);
        ((TextView) mHeader.findViewById(R.id.tv_name)).setText(mPost.getNickname());
        ((TextView) mHeader.findViewById(R.id.tv_age)).setText(mPost.getAge_group());
        ((TextView) mHeader.findViewById(R.id.tv_time)).setText(mPost.getCreate_time());
        TextView content = mHeader.findViewById(R.id.tv_content);
        content.setText(mPost.getContent());
        // Empty text or location hides its view so the header shows no blank row.
        content.setVisibility(TextUtils.isEmpty(mPost.getContent()) ? View.GONE : View.VISIBLE);
        TextView location = mHeader.findViewById(R.id.tv_location);
        location.setText(mPost.getLocation());
        location.setVisibility(TextUtils.isEmpty(mPost.getLocation()) ? View.GONE : View.VISIBLE);
        List<PicDataBean> pictures = SquareDynamicListAdapter.pictures(mPost.getImages());
        RecyclerView pictureList = mHeader.findViewById(R.id.recyclerview_pic);
        // A single picture gets one column; any other count, including zero, uses a 3-column grid.
        pictureList.setLayoutManager(new GridLayoutManager(this, pictures.size() == 1 ? 1 : 3));
        pictureList.setAdapter(new PicAdapter(R.layout.item_square_pic, pictures, this));
        RecyclerView topicList = mHeader.findViewById(R.id.recyclerview_topic);
        topicList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A null topic list is replaced by an empty one so the adapter never receives null.
        topicList.setAdapter(new DynamicDetailTopicAdapter(R.layout.item_dynamic_detail_topic,
                mPost.getTopics() == null ? new ArrayList<>() : mPost.getTopics(), this));
        showLikes();
    }

    /**
     * Redraws only the like icon, like count and comment count from mPost; a like count of 0 shows
     * the text label instead of a number.
     */
    private void showLikes() {
        ((ImageView) mHeader.findViewById(R.id.iv_like)).setImageResource(mPost.getLike_id() > 0 ? R.mipmap.like_selector : R.mipmap.nopraise);
        ((TextView) mHeader.findViewById(R.id.tv_like_num)).setText(mPost.getLikes() > 0 ? String.valueOf(mPost.getLikes()) : "赞");
        ((TextView) mHeader.findViewById(R.id.tv_comment_num)).setText(mPost.getComments() + "条评论");
    }

    private void toggleLike() {
        if (mPost == null) {
            return;
        }
        // The state is captured before the request, so the success handler flips from what was
        // sent.
        final boolean liked = mPost.getLike_id() > 0;
        AccountApi.ResultCallback<Void> callback = new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The header changes only after the server accepts, so a failed request leaves
                // icon and count as they were.
                mPost.setLike_id(liked ? 0 : mPostId);
                // Clamped at 0: unliking with a stored count of 0 keeps 0 rather than -1.
                mPost.setLikes(Math.max(0, mPost.getLikes() + (liked ? -1 : 1)));
                showLikes();
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        };
        if (liked) {
            AccountApi.cancelLikePost(this, mPostId, callback);
        } else {
            AccountApi.likePost(this, mPostId, callback);
        }
    }

    private void requestComments() {
        AccountApi.getMomentDetail(this, mPostId, 0, "new", page, new AccountApi.ResultCallback<DetailMomentBean>() {
            @Override
            public void onSuccess(DetailMomentBean result) {
                List<DetailMomentBean.ResultDataBean.CommentsBean> comments = result.getResultData().getComments();
                // Page 1 replaces the list, which lets both the first load and the reload after
                // sending avoid duplicates.
                if (page == 1) {
                    mDetailMomentBeans.clear();
                }
                mDetailMomentBeans.addAll(comments);
                adapter.notifyDataSetChanged();
                // Fewer than 20 comments ends paging; exactly 20 keeps load-more open.
                if (comments.size() < 20) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                // Keeps page at the last page that loaded, so load-more retries the failed one;
                // page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                adapter.loadMoreFail();
                ToastUtils.show(errorMsg);
            }
        });
    }

    private void sendComment() {
        // Trimmed, so input of only spaces counts as empty.
        String content = et_comment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("评论内容不能为空");
            return;
        }
        // The send is refused locally when the stored status is 0 or freeze_status is above 0.
        if (PreferenceUtils.getInt(this, "status") == 0 || PreferenceUtils.getInt(this, "freeze_status") > 0) {
            ToastUtils.show(R.string.violation);
            return;
        }
        // mReplyId 0 comments on the post; any other value replies to the comment picked in
        // onReplyClick.
        AccountApi.publishComment(this, content, mPostId, mReplyId, new AccountApi.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer commentId) {
                // After success the input returns to commenting on the post: text cleared, hint
                // reset and mReplyId set to 0.
                et_comment.setText("");
                et_comment.setHint("说两句...");
                mReplyId = 0;
                // Back to page 1, so the reloaded first page replaces everything loaded so far.
                page = 1;
                if (mPost != null) {
                    // The header's comment count is raised locally instead of fetching the post
                    // again.
                    mPost.setComments(mPost.getComments() + 1);
                    showLikes();
                }
                requestComments();
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }

    @Override
    public void onReplyClick(int position) {
        // Positions come from the adapter; any outside the list, such as a tap arriving after a
        // reload shrank it, are ignored.
        if (position < 0 || position >= mDetailMomentBeans.size()) {
            return;
        }
        // Sets the target of the next send; it stays until a successful send resets it, even if
        // the text is cleared.
        mReplyId = mDetailMomentBeans.get(position).getId();
        et_comment.setHint("回复:" + mDetailMomentBeans.get(position).getNickname());
        et_comment.requestFocus();
    }

    @Override
    public void onRepliesClick(int position) {
        if (position < 0 || position >= mDetailMomentBeans.size()) {
            return;
        }
        DetailMomentBean.ResultDataBean.CommentsBean comment = mDetailMomentBeans.get(position);
        BottomCommentDialogFragment.newInstance(mPostId, comment.getId(), comment.getReplies(), "new", comment)
                .show(getSupportFragmentManager(), "comment");
    }

    @Override
    public void onContentLongClick(int position, View view) {
        if (position < 0 || position >= mDetailMomentBeans.size()) {
            return;
        }
        // A long press on a comment body acts on the comment itself, as type 1.
        showActions(view, mDetailMomentBeans.get(position).getUser_id(), mDetailMomentBeans.get(position).getId(), 1, position);
    }

    @Override
    public void onReplyLongClick(int position, View view) {
        // A long press on the reply line acts on the comment's last reply, as type 2; without a
        // last reply nothing happens.
        if (position < 0 || position >= mDetailMomentBeans.size() || mDetailMomentBeans.get(position).getLast_reply() == null) {
            return;
        }
        DetailMomentBean.ResultDataBean.CommentsBean.LastReplyBean reply = mDetailMomentBeans.get(position).getLast_reply();
        showActions(view, reply.getUser_id(), reply.getId(), 2, position);
    }

    /** Delete for one's own comment or reply (actionType 1 comment, 2 last reply), report for another's. */
    private void showActions(View anchor, int authorId, int commentId, int actionType, int position) {
        // The current user is the first entry of the stored "fen_shen_user_info" list; a missing
        // or empty list means nothing counts as one's own.
        List<SquareHomeData.ResultDataBean.UserBean> users = PreferenceUtils.getList(this, "fen_shen_user_info", SquareHomeData.ResultDataBean.UserBean.class);
        boolean own = users != null && !users.isEmpty() && users.get(0) != null && users.get(0).getId() == authorId;
        View view = View.inflate(this, R.layout.pop_comment_delete_report, null);
        TextView action = view.findViewById(R.id.tv_delete_report);
        action.setText(own ? "删除" : "举报");
        action.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            if (own) {
                AccountApi.cancelCommentLike(this, commentId, new CommentOpCallback(this, actionType, position));
            } else {
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("report_type", 2);
                intent.putExtra("related_id", commentId);
                startActivity(intent);
            }
        });
        // Focusable and outside-touchable with a background set, so a tap outside or the back key
        // closes the menu.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Placed at the anchor's screen position raised by its height: an anchor at y=800 with
        // height 60 puts the menu at y=740, just above it.
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - anchor.getHeight());
    }
}
