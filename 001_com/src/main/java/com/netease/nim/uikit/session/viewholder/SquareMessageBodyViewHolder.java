/*
 * Displays a square interaction notice: who acted (nickname and gender badge), what they did, the
 * related comment or reply, the post text and the post's first image, with the time taken from the
 * message. The bean's op selects the action wording and which of content and comment are visible.
 * The post text width depends on whether the image is visible, so image binding must run before
 * setViewSize. A click opens the post detail, but only when a profile list stored under
 * fen_shen_user_info has a first entry and the stored status and freeze values allow it. Otherwise
 * a toast is shown, and when no profile exists the SquareDataInfoActivity screen opens.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.square.bean.PicDataBean;
import com.velsanor.talk.ui.square.bean.SquareHomeData;
import com.velsanor.talk.ui.square.bean.SquareMessageBodyBean;
import com.velsanor.talk.ui.square.dynamic.activity.DynamicDetailActivity;
import com.velsanor.talk.ui.square.personal.SquareDataInfoActivity;
import com.velsanor.talk.utils.SpUtils;
import com.velsanor.talk.utils.TimeFormatUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.SquareMessageBodyAttachment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SquareMessageBodyViewHolder extends MsgViewHolderBase {
    private ImageView dynamic_image;
    private ImageView iv_sex_bg;
    private ImageView iv_sex;
    private TextView name;
    private TextView type;
    private TextView time;
    private TextView content;
    private TextView comment;
    private TextView post_content;

    public SquareMessageBodyViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter, false);
    }

    @Override
    protected int getContentResId() {
        return R.layout.square_msg_body_item;
    }

    @Override
    protected void inflateContentView() {
        iv_sex_bg = (ImageView) findViewById(R.id.iv_sex_bg);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        name = (TextView) findViewById(R.id.name);
        type = (TextView) findViewById(R.id.type);
        time = (TextView) findViewById(com.netease.nim.uikit.R.id.time);
        content = (TextView) findViewById(com.netease.nim.uikit.R.id.content);
        dynamic_image = (ImageView) findViewById(R.id.dynamic_image);
        comment = (TextView) findViewById(R.id.comment);
        post_content = (TextView) findViewById(R.id.post_content);

    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected void bindContentView() {
        // The cast and the calls below assume a SquareMessageBodyAttachment whose bean, post and
        // user are all non-null.
        SquareMessageBodyBean squareMessageBodyBean = ((SquareMessageBodyAttachment)message.getAttachment()).getSquareMessageBodyBean();

        // int op, 0 Like Post; 1 Like Comment; 2 Reply Post; 3 Reply Reply
        int op = squareMessageBodyBean.getOp();

        time.setText(TimeFormatUtil.format(new Date(message.getTime())));

        SquareMessageBodyBean.PostBean post = squareMessageBodyBean.getPost();
        SquareMessageBodyBean.UserBean user = squareMessageBodyBean.getUser();

        Gson gson  = new Gson();
        JsonParser jsonParser = new JsonParser();
        String pic_data = post.getImages();
        // images holds a JSON array string, and only the first element is shown. When the string
        // is empty, dynamic_image is hidden.
        if(!TextUtils.isEmpty(pic_data)){
            // parse throws on malformed JSON, and getAsJsonArray throws when the top level is not
            // an array. Gson maps each element to a PicDataBean, but only index 0 is used.
            JsonArray jsonArray = jsonParser.parse(pic_data).getAsJsonArray();
            List<PicDataBean> picDataBeans = new ArrayList<>();
            for(JsonElement jsonElement : jsonArray){
                picDataBeans.add(gson.fromJson(jsonElement,PicDataBean.class));
            }
            if(!picDataBeans.isEmpty()) {
                dynamic_image.setVisibility(View.VISIBLE);
                Glide.with(context).load(picDataBeans.get(0).getUrl()).into(dynamic_image);
                // Constraints are reapplied on each visible bind: the image is left-aligned to
                // cl_comment_dynamic with 19px, and sits below comment with 30px, or 20px when
                // comment is gone.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)dynamic_image.getLayoutParams();
                layoutParams.leftToLeft= R.id.cl_comment_dynamic;
                layoutParams.leftMargin = 19;
                layoutParams.topToBottom = R.id.comment;
                layoutParams.topMargin = 30;
                layoutParams.goneTopMargin = 20;
                dynamic_image.setLayoutParams(layoutParams);
            }else {
                dynamic_image.setVisibility(View.GONE);
            }
        }else {
            dynamic_image.setVisibility(View.GONE);
        }

        // For example, with an image post_content is 655px wide, and without one it is 790px,
        // which is 135px wider.
        if(dynamic_image.getVisibility() == View.VISIBLE){
            setViewSize(post_content,655,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        }else {
            setViewSize(post_content,790,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        }
        post_content.setText(post.getContent());

        // Gender 1 selects the male background and icon, and any other value, 0 included, selects
        // the female ones. Glide circle-crops the background.
        Glide.with(context).load(Integer.valueOf(user.getGender() == 1 ? com.velsanor.talk.R.drawable.square_male_bg : com.velsanor.talk.R.drawable.square_female_bg))
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_sex_bg);
        iv_sex.setImageResource(user.getGender() == 1 ? com.velsanor.talk.R.mipmap.male_normal : com.velsanor.talk.R.mipmap.female_normal);

        name.setText(user.getNickname());
        // op 0 hides both text rows, while 1 and 2 show only the comment text. Any other value,
        // not just 3, also shows the reply, prefixed as the user's own.
        if(op == 0){
            type.setText("赞了你的动态");
            content.setVisibility(View.GONE);
            comment.setVisibility(View.GONE);
        }else if(op == 1){
            type.setText("赞了你的评论");
            content.setVisibility(View.VISIBLE);
            // getComment() must be non-null whenever op is not 0, and getReply() too in the final
            // branch.
            content.setText(squareMessageBodyBean.getComment().getMessage());
            comment.setVisibility(View.GONE);
        }else if(op == 2){
            type.setText("评论了你的动态");
            content.setVisibility(View.VISIBLE);
            content.setText(squareMessageBodyBean.getComment().getMessage());
            comment.setVisibility(View.GONE);
        }else {
            type.setText("回复了动态下你的评论");
            content.setVisibility(View.VISIBLE);
            content.setText(squareMessageBodyBean.getComment().getMessage());

            comment.setVisibility(View.VISIBLE);
            comment.setText("我:"+squareMessageBodyBean.getReply().getMessage());
        }
    }

    /**
     * Replaces the view's params instead of editing them, so any constraint from the XML is
     * dropped. It places the view below comment and right of dynamic_image with 23px left and 41px
     * top margins. These fall back to 19px and 30px when the anchor views are gone.
     */
    private void setViewSize(View view,int width,int height){
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width,height);
        layoutParams.topToBottom = R.id.comment;
        layoutParams.leftToRight = R.id.dynamic_image;
        layoutParams.leftMargin = 23;
        layoutParams.topMargin = 41;
        layoutParams.goneLeftMargin = 19;
        layoutParams.goneTopMargin = 30;
        view.setLayoutParams(layoutParams);
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        if(message!=null){
            SquareMessageBodyBean.PostBean post = ((SquareMessageBodyAttachment)message.getAttachment()).getSquareMessageBodyBean().getPost();
            int id = post.getId();
            Intent intent = new Intent();
            // SpUtils.getList must return non-null here. An empty list, or a null first entry,
            // sends the user to SquareDataInfoActivity instead of the post.
            List<SquareHomeData.ResultDataBean.UserBean> list = SpUtils.getList(context, "fen_shen_user_info", SquareHomeData.ResultDataBean.UserBean.class);

            if(!list.isEmpty() && list.get(0) != null){
                // A status of 0, or a positive freeze_status with freeze_type 2, blocks the detail
                // screen with a toast.
                if(SpUtils.getInt(context, "status") == 0
                        || (SpUtils.getInt(context, "freeze_status") > 0 && SpUtils.getInt(context, "freeze_type") == 2)){
                    ToastUtils.show(context.getResources().getString(com.velsanor.talk.R.string.forbit_see_square));
                    return;
                }
                // The post id is passed as the id extra of DynamicDetailActivity.
                intent.setClass(context, DynamicDetailActivity.class);
                intent.putExtra("id",id);
                context.startActivity(intent);
            }else {
                ToastUtils.show("请先创建分身资料");
                intent.setClass(context,SquareDataInfoActivity.class);
                context.startActivity(intent);
                return;
            }
        }
    }
}
