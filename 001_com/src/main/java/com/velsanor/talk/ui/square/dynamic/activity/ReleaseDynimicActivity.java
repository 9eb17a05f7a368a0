package com.velsanor.talk.ui.square.dynamic.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.glide.GlideEngine;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.velsanor.common.base.BaseModel;
import com.velsanor.common.base.BasePresenterKT;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.square.bean.PicDataBean;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;
import com.velsanor.talk.ui.square.bean.SquareHomeData;
import com.velsanor.talk.ui.square.dynamic.adapter.HistoryHotAdapter;
import com.velsanor.talk.ui.square.dynamic.adapter.LocationAdapter;
import com.velsanor.talk.ui.square.dynamic.bean.LocationInfo;
import com.velsanor.talk.ui.square.dynamic.fragment.AddTopicDialogFragment;
import com.velsanor.talk.ui.square.dynamic.fragment.BottomReleaseUserInfoDialogFragment;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.widget.MyToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Writes a square post: the text (at most 500 characters), up to nine pictures, up to three topics
 * (chosen in AddTopicDialogFragment) and, if wished, the place. Send opens the sheet that shows the
 * square profile the post goes out under and sends it (BottomReleaseUserInfoDialogFragment).
 */
public class ReleaseDynimicActivity extends BaseActivity<BasePresenterKT, BaseModel> {

    private static final int MAX_CONTENT = 500;
    private static final int MAX_PICTURES = 9;
    /**
     * Matched in onActivityResult so only this screen's own picture request is handled.
     */
    private static final int REQUEST_PICTURES = 0x3001;
    private static final String NO_LOCATION = "不显示位置";

    EditText et_content;
    TextView tv_number;
    MyToolbar mToolbar;
    RecyclerView recyclerview;
    RecyclerView recyclerview_topic;
    ImageView iv_right_topic;
    ImageView iv_location;
    ImageView iv_right_location;
    ImageView iv_sex_bg;
    ImageView iv_sex;
    TextView tv_name;
    Button bt_send;
    TextView tv_location;

    /** The chosen pictures, and last the "add" slot (a picture without a path) while there is room. */
    private final ArrayList<PicDataBean> mPictures = new ArrayList<>();
    private final ArrayList<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean> mTopics = new ArrayList<>();
    private PictureAdapter mPictureAdapter;
    private HistoryHotAdapter mTopicAdapter;
    private String mNickName = "";
    private boolean mMale;
    /**
     * Starts as "no place". lng and lat stay 0 until a place is chosen.
     */
    private String mAddress = NO_LOCATION;
    private float lng;
    private float lat;
    /**
     * One field serves both the rule and the place dialogs. onDestroy dismisses only the latest.
     */
    private Dialog mDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_release_dynimic;
    }

    @Override
    public void initPresenter() {
        // The post goes out under the first stored square profile. With none, the name is empty
        // and the female pictures show.
        List<SquareHomeData.ResultDataBean.UserBean> users = PreferenceUtils.getList(this, "fen_shen_user_info", SquareHomeData.ResultDataBean.UserBean.class);
        if (users != null && !users.isEmpty() && users.get(0) != null) {
            mNickName = users.get(0).getNickname();
            mMale = users.get(0).getGender() == 1;
        }
    }

    @Override
    public void initView() {
        setToolBar(mToolbar, new ToolBarOptions());
        tv_name.setText(mNickName);
        Glide.with(this).load(mMale ? R.drawable.square_male_bg : R.drawable.square_female_bg)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_sex_bg);
        iv_sex.setImageResource(mMale ? R.mipmap.male_normal : R.mipmap.female_normal);
        tv_number.setText("0/" + MAX_CONTENT);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts typed or pasted text back to 500. The delete calls this watcher again,
                // which then only updates the counter.
                if (s.length() > MAX_CONTENT) {
                    s.delete(MAX_CONTENT, s.length());
                }
                tv_number.setText(s.length() + "/" + MAX_CONTENT);
            }
        });
        // The list starts with only the add slot.
        mPictures.add(new PicDataBean());
        mPictureAdapter = new PictureAdapter(mPictures);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerview.setAdapter(mPictureAdapter);
        mTopicAdapter = new HistoryHotAdapter(R.layout.item_history_hot_topic, mTopics);
        recyclerview_topic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerview_topic.setAdapter(mTopicAdapter);
        tv_location.setText(mAddress);
    }

    /** The topics chosen in AddTopicDialogFragment. */
    public void setTopicData(List<SquareDynamicData.ResultDataBean.PostsBean.TopicsBean> topics) {
        // AddTopicDialogFragment was given mTopics itself. If that list comes back, clearing it
        // first would empty it.
        if (topics != mTopics) {
            mTopics.clear();
            mTopics.addAll(topics);
        }
        mTopicAdapter.notifyDataSetChanged();
        recyclerview_topic.setVisibility(mTopics.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The nickname changed on the send sheet. */
    public void setNickName(String nickName) {
        mNickName = nickName;
        tv_name.setText(nickName);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_btn_back:
                finish();
                break;
            case R.id.bt_send:
            case R.id.rl_user_info:
                // The picture list is passed with the add slot still in it while there is room.
                BottomReleaseUserInfoDialogFragment.newInstance(mNickName, et_content.getText().toString().trim(), mPictures, mTopics,
                        lng, lat, mAddress).show(getSupportFragmentManager(), "release");
                break;
            case R.id.rl_topic:
                AddTopicDialogFragment.newInstance(mTopics).show(getSupportFragmentManager(), "add_topic");
                break;
            case R.id.rl_location:
                showLocations();
                break;
            case R.id.explain:
                showRule();
                break;
            default:
                break;
        }
    }

    private void showRule() {
        mDialog = new Dialog(this, R.style.CommonDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_dynimic_rule, null);
        mDialog.setContentView(view);
        String tips = PreferenceUtils.getString(this, "topic_tips");
        if (!TextUtils.isEmpty(tips)) {
            ((TextView) view.findViewById(R.id.tv_rule)).setText(tips);
        }
        view.findViewById(R.id.rl_close).setOnClickListener(v -> mDialog.dismiss());
        mDialog.show();
    }

    /** Offers "no place" and, when the device knows where it is, that place. */
    @SuppressLint("MissingPermission")
    private void showLocations() {
        List<LocationInfo> places = new ArrayList<>();
        LocationInfo none = new LocationInfo();
        none.setAddress(NO_LOCATION);
        none.setAddressDetail("");
        none.setDistance("");
        places.add(none);
        Location location = null;
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are asked. The first with a last-known fix is used, however
            // old.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    location = last;
                    break;
                }
            }
        } catch (SecurityException e) {
            location = null;
        }
        if (location != null) {
            LocationInfo here = new LocationInfo();
            here.setAddress("当前位置");
            // Locale.CHINA keeps a dot as the decimal mark, e.g. "31.2304, 121.4737".
            here.setAddressDetail(String.format(Locale.CHINA, "%.4f, %.4f", location.getLatitude(), location.getLongitude()));
            here.setDistance("0m");
            here.setLatitude(location.getLatitude());
            here.setLongitude(location.getLongitude());
            places.add(here);
        }
        mDialog = new Dialog(this, R.style.CommonDialog);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        LocationAdapter adapter = new LocationAdapter(this, places, true);
        adapter.setOnItemClickListener(position -> {
            LocationInfo chosen = places.get(position);
            mAddress = chosen.getAddress();
            // Stored as float, which keeps about five decimals at this size, e.g. 116.407413
            // becomes 116.40741.
            lat = (float) chosen.getLatitude();
            lng = (float) chosen.getLongitude();
            tv_location.setText(mAddress);
            mDialog.dismiss();
        });
        list.setAdapter(adapter);
        mDialog.setContentView(list);
        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURES || resultCode != RESULT_OK) {
            return;
        }
        List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
        // Drops the add slot. It is last whenever the album can be opened.
        mPictures.remove(mPictures.size() - 1);
        for (LocalMedia media : medias) {
            // At most nine pictures are kept, whatever the album returns.
            if (mPictures.size() >= MAX_PICTURES) {
                break;
            }
            PicDataBean picture = new PicDataBean();
            // Uses the cropped file if there is one, else the original.
            picture.setPath(TextUtils.isEmpty(media.getCutPath()) ? media.getRealPath() : media.getCutPath());
            mPictures.add(picture);
        }
        // The add slot comes back only while there is room.
        if (mPictures.size() < MAX_PICTURES) {
            mPictures.add(new PicDataBean());
        }
        mPictureAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity goes would leak its window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    /** The pictures chosen, and the add slot that opens the album for the rest. */
    private class PictureAdapter extends BaseQuickAdapter<PicDataBean, BaseViewHolder> {

        PictureAdapter(List<PicDataBean> data) {
            super(R.layout.item_post_dynamic_photo, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PicDataBean item) {
            ImageView image = helper.getView(R.id.img_ipdp_photo);
            if (TextUtils.isEmpty(item.getPath())) {
                image.setImageResource(R.mipmap.icon_post_dynamic_add_photo);
                image.setOnClickListener(v -> PictureSelector.create(ReleaseDynimicActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(MAX_PICTURES + 1 - mPictures.size())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(REQUEST_PICTURES));
            } else {
                Glide.with(ReleaseDynimicActivity.this).load(item.getPath()).into(image);
                image.setOnClickListener(v -> {
                    // The list never empties here. If it was full there was no add slot, so one is
                    // added back.
                    mPictures.remove(item);
                    if (!TextUtils.isEmpty(mPictures.get(mPictures.size() - 1).getPath())) {
                        mPictures.add(new PicDataBean());
                    }
                    notifyDataSetChanged();
                });
            }
        }
    }
}
