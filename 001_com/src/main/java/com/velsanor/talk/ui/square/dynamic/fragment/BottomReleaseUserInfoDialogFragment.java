/*
 * Bottom sheet shown before a square post is published: it displays the nickname and gender badges
 * for two identities, lets the user edit the nickname, and publishes the post on send. The caller
 * builds it through newInstance, onCreate reads those arguments back, and onCreateView loads the
 * stored user list before initView fills the views from both. Sending joins the topic names and,
 * when the picture list holds more than one entry, uploads the pictures first, then calls
 * publishDynamic. A successful publish saves topic history, posts a TypeHolder event, closes the
 * sheet and finishes the host activity.
 */
package com.velsanor.talk.ui.square.dynamic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.friendscircle.utils.ImageUploader;
import com.velsanor.talk.ui.square.bean.PicDataBean;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;
import com.velsanor.talk.ui.square.dynamic.activity.ReleaseDynimicActivity;
import com.velsanor.talk.ui.square.event.TypeHolder;
import com.velsanor.talk.ui.square.personal.ChangeSquareDataInfoActivity;
import com.velsanor.talk.ui.square.personal.SquareUserBean;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.utils.ViewUtils;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BottomReleaseUserInfoDialogFragment extends DialogFragment {

    public static final String TAG = BottomReleaseUserInfoDialogFragment.class.getSimpleName();

    private ImageView iv_sex_fen_shen_bg;
    private ImageView iv_fen_shen_sex;
    private TextView tv_fen_shen_name;
    private ImageView iv_edit;
    private HeadImageView iv_real_head;
    private ImageView iv_sex_bg;
    private ImageView iv_sex;
    private TextView tv_name;
    private TextView tv_send;

    /**
     * These values are copied from the arguments in onCreate and stay fixed for the sheet's life,
     * except mTopicsBeans, which gains the stored history after a successful publish.
     */
    private String mNickName;
    private String mContent;
    private ArrayList<PicDataBean> mPhotoEntity;
    private ArrayList<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean> mTopicsBeans;
    /**
     * The coordinates default to 0 when the argument is missing and are passed unchanged to
     * publishDynamic together with address.
     */
    private float lng;
    private float lat;
    private String address;

    /**
     * Request code for the nickname editor; onActivityResult reacts only when this code comes back
     * with RESULT_OK.
     */
    public static final int CHANGE_NICK_NAME_CODE = 0x3E9;
    /**
     * Stored user list read in onCreateView; only its first entry is used, and an empty list
     * leaves the gender views as the layout defines them.
     */
    private List<SquareUserBean.ResultDataBean.UserBean> dataList;

    /**
     * Editing the nickname keeps this sheet until the editor returns. The edit result comes back to
     * onActivityResult on this fragment instance, which dismisses the sheet after a successful edit.
     */
    private void initListener() {
        //编辑器点击事
        iv_edit.setOnClickListener(v -> {
            startActivityForResult(new Intent(getActivity(), ChangeSquareDataInfoActivity.class), CHANGE_NICK_NAME_CODE);
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
    }

    /**
     * Fills the views from fields set in onCreate and from dataList, so it must run after both;
     * onCreateView calls it right after loading dataList.
     */
    private void initView(View view) {
        iv_sex_fen_shen_bg = view.findViewById(R.id.iv_sex_fen_shen_bg);
        iv_fen_shen_sex = view.findViewById(R.id.iv_fen_shen_sex);
        tv_fen_shen_name = view.findViewById(R.id.tv_fen_shen_name);
        iv_edit = view.findViewById(R.id.iv_edit);
        iv_real_head = view.findViewById(R.id.iv_real_head);
        iv_sex_bg = view.findViewById(R.id.iv_sex_bg);
        iv_sex = view.findViewById(R.id.iv_sex);
        tv_name = view.findViewById(R.id.tv_name);
        tv_send = view.findViewById(R.id.tv_send);

        tv_fen_shen_name.setText(mNickName);
        tv_name.setText(mNickName);

        // The send button gets the inactive background when there is no text and the picture list
        // has at most one entry, for example empty content with a one-entry list; this changes
        // only its look, because initListener still attaches the click listener.
        if (TextUtils.isEmpty(mContent) && mPhotoEntity.size() <= 1) {
            ViewUtils.setViewBackground(getActivity(), tv_send, false, R.drawable.button_unenter_bg);
        } else {
            ViewUtils.setViewBackground(getActivity(), tv_send, true, R.drawable.button_enter_bg);
        }

        // Gender 1 selects the male background and icon, and any other value selects the female
        // ones; both the real-name row and the fen_shen row read the same first entry, so they
        // always show the same gender.
        if (!dataList.isEmpty()) {
            Glide.with(getActivity())
                    .load(dataList.get(0).getGender() == 1 ? R.drawable.square_male_bg : R.drawable.square_female_bg)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(iv_sex_bg);

            iv_sex.setImageResource(dataList.get(0).getGender() == 1 ? R.mipmap.male_normal : R.mipmap.female_normal);

            Glide.with(getActivity())
                    .load(dataList.get(0).getGender() != 1 ? R.drawable.square_female_bg : R.drawable.square_male_bg)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(iv_sex_fen_shen_bg);

            iv_fen_shen_sex.setImageResource(dataList.get(0).getGender() != 1 ? R.mipmap.female_normal : R.mipmap.male_normal);
        }
    }

    /**
     * Packs all publish inputs into the argument bundle under the keys that onCreate reads back;
     * the two lists are stored as Serializable values.
     */
    public static BottomReleaseUserInfoDialogFragment newInstance(String nickName,
                                                                  String content,
                                                                  ArrayList<PicDataBean> photoEntity,
                                                                  ArrayList<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean> topicDatas,
                                                                  float lng, float lat, String address) {
        Bundle args = new Bundle();
        args.putString("nickName", nickName);
        args.putString("content", content);
        args.putSerializable("mPhotoEntity", photoEntity);
        args.putSerializable("topicDatas", topicDatas);
        args.putFloat("lng", lng);
        args.putFloat("lat", lat);
        args.putString("address", address);
        BottomReleaseUserInfoDialogFragment fragment = new BottomReleaseUserInfoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 发布
     */
    private void post() {
        // Topic names are joined with commas and no trailing comma, so "music" and "travel" give
        // "music,travel", and an empty topic list gives "".
        StringBuilder topics = new StringBuilder();

        for (int i = 0; i < mTopicsBeans.size(); i++) {
            topics.append(mTopicsBeans.get(i).getName());

            if (i != mTopicsBeans.size() - 1) {
                topics.append(",");
            }
        }

        //不携带图片提交
        if (mPhotoEntity.size() == 1) {
            // A one-entry list is treated as having no pictures, so publishing goes straight out
            // with an empty images string and without the progress dialog.
            postDynamic(topics.toString(), "");
        } else {//携带图片提交
            // The progress dialog is shown only on the upload path; onCancel and onFail close it.
            DialogMaker.showProgressDialog(getActivity(), "发布中...", true);
            // The upload URL is read from the preference key oss_token_upload_url, and the
            // uploaded picture data arrives in onSuccess.
            ImageUploader.uploadImages(mPhotoEntity, PreferenceUtils.getString(getActivity(), "oss_token_upload_url"),
                    new ThreadUtils.SimpleTask<List<PicDataBean>>() {

                        @Override
                        public List<PicDataBean> doInBackground() throws Throwable {
                            return null;
                        }

                        @Override
                        public void onSuccess(List<PicDataBean> result) {
                            for (int i = 0; i < result.size(); i ++) {
                                String thumbnailText = "onSuccess: thumbnail:" + result.get(i).getThumbnail();
                                String urlText = "onSuccess: url:" + result.get(i).getUrl();
                                String widthText = "onSuccess: width:" + result.get(i).getWidth();
                                String heightText = "onSuccess: height:" + result.get(i).getHeight();
                            }
                            String postText = "post: " + topics + " images:" + JSON.toJSONString(result, true);
                            // Uploaded picture data is sent as pretty-printed JSON. The progress
                            // dialog is dismissed once publishing finishes.
                            postDynamic(topics.toString(), JSON.toJSONString(result, true));
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                            // A cancel or a failure only closes the progress dialog, so the sheet
                            // stays open and send can be tapped again.
                            DialogMaker.dismissProgressDialog();
                        }

                        @Override
                        public void onFail(Throwable t) {
                            super.onFail(t);
                            DialogMaker.dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * Publishes the content, topics, coordinates, images JSON and address; images is "" for a
     * text-only post.
     */
    private void postDynamic(String topics, String images) {
        final Activity activity = getActivity();
        AccountApi.publishDynamic(getActivity(), mContent, topics, lng, lat, images, address, new AccountApi.ResultCallback<Void>() {

            @Override
            public void onSuccess(Void data) {
                ToastUtils.show("动态发布成功");
                // The current topics come first, followed by the stored history, and the combined
                // list is saved back under history_topic; for example, current [A] with stored [B,
                // C] saves [A, B, C].
                List<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean> topicsBeans = PreferenceUtils.getList(activity, "history_topic", SquareDynamicData.ResultDataBean.PostsBean.TopicsBean.class);
                mTopicsBeans.addAll(topicsBeans);
                PreferenceUtils.putList(activity, "history_topic", mTopicsBeans);
                TypeHolder typeHolder = new TypeHolder();
                // Type 1 is the value sent to TypeHolder subscribers after a successful publish.
                typeHolder.setType(1);
                EventBus.getDefault().post(typeHolder);
                dismiss();
                // The host activity captured when publishing started is used, since the
                // fragment may have already detached when the callback fires.
                activity.finish();
            }

            @Override
            public void onFailed(String method, String message) {
                // On failure only the server message is shown; the sheet and the host activity
                // stay open.
                ToastUtils.show(message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is read only when the editor reports RESULT_OK, so a cancelled edit leaves
        // both names unchanged.
        if (requestCode == CHANGE_NICK_NAME_CODE && resultCode == Activity.RESULT_OK) {
            String nickName = data.getStringExtra("nickName");
            // Both labels are updated, then the host's nickname, then the sheet closes; the cast
            // requires this sheet to be shown from ReleaseDynimicActivity.
            tv_fen_shen_name.setText(nickName);
            tv_name.setText(nickName);
            ((ReleaseDynimicActivity) getActivity()).setNickName(nickName);
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen dialog theme; onCreateView then resizes the window into a bottom
        // sheet.
        setStyle(STYLE_NORMAL, R.style.FullSreenDialogTheme);
        // The arguments are read without a null check, so the fragment has to be created through
        // newInstance.
        Bundle data = getArguments();
        mNickName = data.getString("nickName");
        mContent = data.getString("content");
        mPhotoEntity = (ArrayList<PicDataBean>) data.getSerializable("mPhotoEntity");
        mTopicsBeans = (ArrayList<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean>) data.getSerializable("topicDatas");
        lng = data.getFloat("lng",0f);
        lat = data.getFloat("lat",0f);
        address = data.getString("address");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is requested here because a window feature must be requested before
        // content is added, and the content view is only returned later.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width, content height, anchored to the bottom and with no decor padding, so the
        // sheet sits flush along the bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        // A ColorDrawable with no color is transparent, so only the inflated layout's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable());

        // Loaded before initView, which reads dataList.
        dataList = PreferenceUtils.getList(getActivity(), "fen_shen_user_info", SquareUserBean.ResultDataBean.UserBean.class);
        View contentView = inflater.inflate(R.layout.fragment_bottom_release_user_info, container, false);
        initView(contentView);
        initListener();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both the back key and a tap outside close the sheet.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }
}
