package com.velsanor.talk.ui.square.dynamic.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.square.dynamic.bean.DetailMomentBean;
import com.velsanor.talk.utils.PreferenceUtils;

import java.util.List;

/**
 * The replies to a comment on the comment sheet: who replied (square profile), when, the text (or
 * that it was deleted). A tap answers the reply, a long press offers delete (own) or report.
 */
public class ReplyCommentAdapter extends BaseQuickAdapter<DetailMomentBean.ResultDataBean.CommentsBean, BaseViewHolder> {

    public interface OnSonClickListener {
        void onItemClick(int position);

        void onItemLongClick(android.view.View view, int position);
    }

    private final Context mContext;
    private OnSonClickListener mOnSonClickListener;

    public ReplyCommentAdapter(int layoutResId, List<DetailMomentBean.ResultDataBean.CommentsBean> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setSonOnClickListener(OnSonClickListener listener) {
        mOnSonClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailMomentBean.ResultDataBean.CommentsBean item) {
        // Any gender other than 1 is drawn as female.
        boolean male = item.getGender() == 1;
        Glide.with(mContext).load(male ? R.drawable.square_male_bg : R.drawable.square_female_bg)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.iv_female_bg));
        // The author tag shows when the reply's user is the post's author, whose id was stored
        // under "dynamic_user_id".
        helper.setImageResource(R.id.iv_female, male ? R.mipmap.male_normal : R.mipmap.female_normal)
                .setText(R.id.tv_name, item.getNickname())
                .setText(R.id.tv_age, item.getAge_group())
                .setText(R.id.tv_time, item.getCreate_time())
                .setVisible(R.id.tv_author, item.getUser_id() == PreferenceUtils.getInt(mContext, "dynamic_user_id"));
        // Only status 1 shows the text; any other status shows the deleted notice.
        if (item.getStatus() == 1) {
            helper.setText(R.id.tv_content, item.getMessage());
        } else {
            helper.setText(R.id.tv_content, R.string.comment_delete);
        }
        // Taken once when the row is bound and counted from the first data row, leaving header
        // rows out, so the callbacks get an index into the data list.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        helper.getView(R.id.tv_content).setOnClickListener(v -> {
            // Taps do nothing until a listener is set.
            if (mOnSonClickListener != null) {
                mOnSonClickListener.onItemClick(position);
            }
        });
        helper.getView(R.id.tv_content).setOnLongClickListener(v -> {
            if (mOnSonClickListener != null) {
                mOnSonClickListener.onItemLongClick(v, position);
            }
            // Returning true consumes the long press, even with no listener, so no click follows
            // it.
            return true;
        });
    }
}
