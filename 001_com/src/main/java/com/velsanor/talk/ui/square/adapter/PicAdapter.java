/*
 * Binds picture items into FriendCircleImageViews and opens DragPhotoNewActivity when one is
 * tapped. Each view is sized from the item's dimensions and loads the thumbnail if there is one,
 * otherwise the full URL. A list with a single picture uses auto height and FIT_CENTER; longer
 * lists use CENTER_CROP. A tap passes every bound view collected so far, the tapped adapter
 * position and the full URLs of all items.
 */
package com.velsanor.talk.ui.square.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.common.util.ImageLoader2;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.square.DragPhotoNewActivity;
import com.velsanor.talk.ui.square.bean.PicDataBean;
import com.velsanor.talk.ui.square.bean.SquareHomeData;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.widget.FriendCircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends BaseQuickAdapter<PicDataBean, BaseViewHolder> {

    private Context mContext;
    /**
     * Filled in bind order by convert and handed to DragPhotoNewActivity as the views for the
     * photo viewer.
     */
    private List<ImageView> mImageViews;

    public PicAdapter(int layoutResId, List<PicDataBean> data, Context context) {
        super(layoutResId, data);
        this.mContext = context;
        mImageViews = new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, PicDataBean item) {
        FriendCircleImageView imageView = helper.getView(R.id.image);
        int width = item.getWidth();
        int height = item.getHeight();
        // A width or height of zero or less falls back to 1920 by 1080, so the view always has a
        // positive size to work from.
        imageView.setmWidth(width>0?width:1920);
        imageView.setmHeight(height>0?height:1080);
        imageView.setbAutoHeight(getData().size() < 2);
        if (!TextUtils.isEmpty(item.getThumbnail())) {
            ImageLoader2.loadUrlNoRounding(mContext, imageView, item.getThumbnail());
        } else {
            ImageLoader2.loadUrlNoRounding(mContext, imageView, item.getUrl());
        }
        if (getData().size() < 2) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        mImageViews.add(imageView);
        imageView.setOnClickListener(v -> {
            List<String> stringArrayList = new ArrayList<>();
            for (PicDataBean imageInfo : getData()) {
                stringArrayList.add(imageInfo.getUrl());
            }
            // The analytics event is recorded only when the "fen_shen_user_info" preference list
            // exists and is non-empty.
            List<SquareHomeData.ResultDataBean.UserBean> bean = PreferenceUtils.getList(mContext, "fen_shen_user_info",SquareHomeData.ResultDataBean.UserBean.class);
            if(bean!=null&&!bean.isEmpty()){
                MobclickAgent.onEvent(mContext, "Square_issues_views");
            }
            // mContext is cast to Activity here, so the adapter must be built with an Activity
            // context.
            DragPhotoNewActivity.start((Activity) mContext, mImageViews, helper.getAdapterPosition(), stringArrayList);
        });
    }


    @Override
    public long getItemId(int position) {
        return position;
    }



}
