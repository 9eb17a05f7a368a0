/*
 * Renders each comment under a post: avatar background, gender icon, an age badge coloured by
 * gender, the message or a deleted placeholder, the like count and state, the relative time, and
 * the latest reply with a link to all replies. Gender 1 selects the male resources and any other
 * value selects the female ones. A like tap calls AccountApi.likeComment with a
 * CommentLikeCallback, which is given the adapter, the like icon, the item and the holder. Other
 * taps and long presses go to an OnCommentActionListener as data-list indices, and each is ignored
 * while no listener is set.
 */
package com.velsanor.talk.ui.square.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.square.dynamic.bean.DetailMomentBean;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DynamicDetailAdapter extends BaseQuickAdapter<DetailMomentBean.ResultDataBean.CommentsBean, BaseViewHolder> {
    /**
     * Every callback receives the comment's index in the data list; the long-press callbacks also
     * receive the view that was pressed.
     */
    public interface OnCommentActionListener {
        void onContentLongClick(int position, View view);

        void onReplyLongClick(int position, View view);

        void onRepliesClick(int position);

        void onReplyClick(int position);
    }

    private Context mContext;
    private OnCommentActionListener mOnClickListener;

    public DynamicDetailAdapter(int layoutResId, List<DetailMomentBean.ResultDataBean.CommentsBean> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    public void setOnClickListener(OnCommentActionListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailMomentBean.ResultDataBean.CommentsBean item) {
        ImageView iv_female_bg = helper.getView(R.id.iv_female_bg);
        ImageView iv_like_num = helper.getView(R.id.iv_like_num);
        TextView tv_reply_num = helper.getView(R.id.tv_reply_num);
        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_reply_content = helper.getView(R.id.tv_reply_content);

        // Glide applies a circle crop, so the avatar background is round whatever shape the
        // drawable has.
        Glide.with(mContext)
                .load(Integer.valueOf((item.getGender() == 1) ? R.drawable.square_male_bg : R.drawable.square_female_bg))
                .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                .into(iv_female_bg);

        helper.setImageResource(R.id.iv_female, (item.getGender() == 1) ? R.mipmap.male_normal : R.mipmap.female_normal);
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_age, item.getAge_group());
        helper.setBackgroundRes(R.id.tv_age, (item.getGender() == 1) ? R.drawable.square_male_age_bg : R.drawable.square_female_age_bg);
        helper.setTextColor(R.id.tv_age, mContext.getResources().getColor(item.getGender() == 1 ? R.color._5096ff : R.color._ff7f82));

        // Status 1 shows the message; any other status shows the deleted-comment string in its
        // place.
        if (item.getStatus() == 1) {
            tv_content.setText(item.getMessage());
        } else {
            tv_content.setText(R.string.comment_delete);
        }

        // A like count above zero is shown as a number; zero or less shows a fixed label instead.
        helper.setText(R.id.tv_like_num, (item.getLikes() > 0) ? "" + item.getLikes() : "首赞");
        // The author tag is shown only when the commenter's user id equals the int stored under
        // dynamic_user_id in preferences.
        helper.getView(R.id.tv_author).setVisibility((item.getUser_id() == PreferenceUtils.getInt(mContext, "dynamic_user_id")) ?
                View.VISIBLE :
                View.GONE);
        // A positive like_id marks the comment as liked, and both the icon and its selected state
        // follow that value.
        iv_like_num.setImageResource((item.getLike_id() > 0) ? R.mipmap.like_selector : R.mipmap.nopraise);
        iv_like_num.setSelected((item.getLike_id() > 0));

        helper.getView(R.id.cl_like).setOnClickListener(v -> {
            AccountApi.likeComment(mContext, item.getId(), new CommentLikeCallback(this, iv_like_num, item, helper));
        });

        // create_time must match this pattern exactly; if it does not, a ParseException is caught,
        // its stack trace is printed and tv_time is not set for this row.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(item.getCreate_time());
            helper.setText(R.id.tv_time, DateUtil.formatTime(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Without a last reply the whole reply block is hidden; with one, the block shows that
        // reply's name, age, author tag and text.
        if (item.getLast_reply() != null) {
            helper.getView(R.id.reply_root).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_reply_name, item.getLast_reply().getNickname());
            helper.setText(R.id.tv_reply_age, item.getLast_reply().getAge_group());
            helper.getView(R.id.tv_reply_author).setVisibility((item.getLast_reply().getUser_id() == PreferenceUtils.getInt(mContext, "dynamic_user_id")) ?
                    View.VISIBLE :
                    View.GONE);
            // A reply addressed to someone is prefixed with a reply marker and that person's
            // nickname; a deleted reply keeps the prefix but shows the deleted string in grey.
            if (item.getLast_reply().getReply() != null) {
                if (item.getLast_reply().getStatus() == 1) {
                    helper.setText(R.id.tv_reply_content, "回复|@" + item.getLast_reply().getReply().getNickname() + ":" + item.getLast_reply().getMessage());
                } else {
                    helper.setText(R.id.tv_reply_content, "回复|@" + item.getLast_reply().getReply().getNickname() + ":" + mContext.getString(R.string.comment_delete));
                    tv_reply_content.setTextColor(mContext.getResources().getColor(R.color._86858a));
                }
            } else {
                if (item.getLast_reply().getStatus() == 1) {
                    helper.setText(R.id.tv_reply_content, item.getLast_reply().getMessage());
                } else {
                    helper.setText(R.id.tv_reply_content, R.string.comment_delete);
                    tv_reply_content.setTextColor(mContext.getResources().getColor(R.color._86858a));
                }
            }
            // The show-all link appears only when the reply count is positive, and it includes
            // that count in its text.
            if (item.getReplies() > 0) {
                tv_reply_num.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_reply_num, "显示全部" + item.getReplies() + "条回复");
            } else {
                tv_reply_num.setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.reply_root).setVisibility(View.GONE);
        }

        helper.getView(R.id.iv_female_bg).setOnClickListener(v -> {
            ToastUtils.show(mContext.getResources().getString(R.string.head_info));
        });
        helper.getView(R.id.reply).setOnClickListener(v -> {
            if (mOnClickListener != null) {
                // Adapter position minus the header count gives the index into getData(); it is
                // read when the tap happens, so it reflects any earlier inserts or removals.
                mOnClickListener.onReplyClick(helper.getAdapterPosition() - getHeaderLayoutCount());
            }
        });
        tv_content.setOnLongClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onContentLongClick(helper.getAdapterPosition() - getHeaderLayoutCount(), tv_content);
            }
            // Returning true consumes the long press, so no ordinary click fires after it.
            return true;
        });
        helper.getView(R.id.tv_reply_content).setOnLongClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onReplyLongClick(helper.getAdapterPosition() - getHeaderLayoutCount(), helper.getView(R.id.tv_reply_content));
            }
            return true;
        });
        tv_reply_num.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onRepliesClick(helper.getAdapterPosition() - getHeaderLayoutCount());
            }
        });
    }
}
