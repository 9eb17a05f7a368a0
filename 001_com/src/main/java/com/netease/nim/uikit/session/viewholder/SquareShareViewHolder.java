/*
 * Renders a chat message carrying a SquareShareAttachment as a share card, and opens the shared
 * item when the card is tapped. The views are looked up once in inflateContentView and then read
 * on every bind. bindContentView picks a left or right bubble by message direction and shows the
 * image only when a URL is present. It then sizes the text to match and labels the card by the
 * attachment's style. onItemClick first checks the profile list and status flags stored through
 * SpUtils, and only then opens the dynamic or topic detail screen by the same style value.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.velsanor.common.commonutils.ImageLoader;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;
import com.velsanor.talk.ui.square.bean.SquareHomeData;
import com.velsanor.talk.ui.square.details.activity.TopicDetailsActivity;
import com.velsanor.talk.ui.square.dynamic.activity.DynamicDetailActivity;
import com.velsanor.talk.ui.square.personal.SquareDataInfoActivity;
import com.velsanor.talk.utils.SpUtils;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.SquareShareAttachment;

import java.util.List;

public class SquareShareViewHolder extends MsgViewHolderBase {

    private TextView textContent;
    private ImageView image;
    private TextView type;
    private ConstraintLayout layoutShare;

    public SquareShareViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter,false);
    }

    /**
     * Replaces the view's layout params with new ones of the given pixel size, pinned to the
     * top-left of layoutShare. The margins are fixed at 39 px left and 30 px top; a height of -2
     * equals WRAP_CONTENT.
     */
    private void setViewSize(View view, int width, int height, int margin) {
        ConstraintLayout.LayoutParams params=new ConstraintLayout.LayoutParams(width,height);
        params.topToTop=R.id.layoutShare;
        params.leftToLeft=R.id.layoutShare;
        params.setMargins(39, 30, 0, 0);
        view.setLayoutParams(params);
    }

    @Override
    protected int getContentResId() {
        return R.layout.square_share_msg_item;
    }

    @Override
    protected void inflateContentView() {
        textContent = findViewById(R.id.textContent);
        image = findViewById(com.netease.nim.uikit.R.id.image);
        type = findViewById(R.id.type);
        layoutShare = findViewById(R.id.layoutShare);
    }

    @Override
    protected void bindContentView() {
        if (isReceivedMessage()){
            layoutShare.setBackgroundResource(R.mipmap.share_msg_left_new);
            // getDimension returns pixels as a float, and the int cast truncates it; 20 raw pixels
            // is the fallback when context is null.
            float padding = context != null ? context.getResources().getDimension(com.netease.nim.uikit.R.dimen.x20) : 20;
            layoutShare.setPadding((int) padding, 0,0,0);
        }else {
            layoutShare.setBackgroundResource(R.mipmap.share_msg_right_new);
            float padding = context != null ? context.getResources().getDimension(com.netease.nim.uikit.R.dimen.x20) : 20;
            layoutShare.setPadding(0,0,(int) padding, 0);
        }
        // The cast assumes this holder is bound only to messages whose attachment is a
        // SquareShareAttachment; any other type throws ClassCastException.
        SquareShareAttachment attachment = (SquareShareAttachment) message.getAttachment();
        String img = attachment.getImg();
        String content = attachment.getContent();
        int style = attachment.getStyle();
        // TextUtils.isEmpty treats both null and "" as empty, so either hides the image.
        if (!TextUtils.isEmpty(img)){
            image.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(img)
                    .into(image);
            ImageLoader.displayImage(context,image,img);
        }else {
            image.setVisibility(View.GONE);
        }
        // With the image shown the text gets 413 px width to sit beside it; without the image it
        // gets 560 px; both wrap their height.
        if (image.getVisibility() == View.VISIBLE) {
            setViewSize(textContent, 413, -2, 35);
        } else {
            setViewSize(textContent, 560, -2, 43);
        }
        // Setting "" explicitly clears text left over from a previously bound message, since
        // holders are reused.
        if (TextUtils.isEmpty(content)){
            textContent.setText("");
        }else {
            textContent.setText(content);
        }

        // Only style 1 gets the dynamic label, and every other value gets the topic label;
        // onItemClick uses the same split to pick the screen.
        if (style == 1) {
            type.setText("广场动态分享");
        } else {
            type.setText("话题分享");
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        if (message != null) {
            SquareShareAttachment attachment = (SquareShareAttachment) message.getAttachment();
            if (attachment != null) {
                int style = attachment.getStyle();
                String id = attachment.getId();
                String title = attachment.getContent();
                Intent intent = new Intent();
                // A missing profile is detected as an empty stored list or a null first entry; the
                // user is then sent to the profile screen instead of the detail page.
                List<SquareHomeData.ResultDataBean.UserBean> spUseInfoBean = SpUtils.getList(context, "fen_shen_user_info", SquareHomeData.ResultDataBean.UserBean.class);
                if (spUseInfoBean.isEmpty() || spUseInfoBean.get(0) == null) {
                    ToastUtils.showShort("请先创建分身资料");
                    intent.setClass(context, SquareDataInfoActivity.class);
                    context.startActivity(intent);
                }else {
                    // Viewing is blocked when status is 0, or when freeze_status is positive
                    // together with freeze_type 2; a toast is shown and nothing opens.
                    if (SpUtils.getInt(context, "status") == 0 || (SpUtils.getInt(context, "freeze_status") > 0 && SpUtils.getInt(context, "freeze_type") == 2)) {
                        ToastUtils.showShort(context.getResources().getString(R.string.forbit_see_square));
                    } else {
                        if (style == 1) {
                            intent.setClass(context, DynamicDetailActivity.class);
                            // Integer.parseInt throws NumberFormatException if the attachment id
                            // is null or not numeric; the same holds for the topic branch.
                            intent.putExtra("id", Integer.parseInt(id));
                            context.startActivity(intent);
                        } else {
                            intent.setClass(context, TopicDetailsActivity.class);
                            // The topic bean passed along carries only a name, taken from the
                            // attachment content; the id travels separately in the bundle.
                            SquareDynamicData.ResultDataBean.PostsBean.TopicsBean topicsBean = new SquareDynamicData.ResultDataBean.PostsBean.TopicsBean();
                            topicsBean.setName(title);
                            Bundle bundle = new Bundle();
                            bundle.putString("name", title);
                            bundle.putInt("id", Integer.parseInt(id));
                            bundle.putSerializable("topicsBean", topicsBean);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }
    }
}
