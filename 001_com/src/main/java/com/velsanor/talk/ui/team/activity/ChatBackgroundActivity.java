/*
 * Lets the user set or reset the chat background of one session, whose id comes from the "teamId"
 * or else the "account" extra. Album and camera picks both return to onActivityResult under
 * REQUEST_CODE_CHAT_BACKGROUND. There the chosen file is compressed with Tiny, its output path is
 * stored under the session id through AppPreferences, and once the preference change is seen a
 * "refreshChatBackground" event with the path is posted through RxManager. Resetting removes the
 * stored entry and posts the same event with an empty path.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.velsanor.common.baserx.RxManager;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.xsf.zxing.R;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.util.List;

/**
 * @description 设置聊天背景
 */
public class ChatBackgroundActivity extends BaseActivity {

    /**
     * 聊天背景设置的requestCode
     */
    public static final int REQUEST_CODE_CHAT_BACKGROUND = 0x3ff;

    /**
     * 会话ID（群或者单聊）
     */
    private String mSessionID;

    @BindView(R.id.mToolbar)
    MyToolbar mToolbar;
    /**
     * Kept in a field so the listener can unregister itself on its first callback; it is assigned
     * inline where it is passed to AppPreferences.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = null;


    @Override
    public int getLayoutId() {
        return com.velsanor.talk.R.layout.activity_chat_background;
    }

    @Override
    public void initPresenter() {
        if (null != getIntent()) {
            // "teamId" wins over "account"; with neither extra the id becomes "", which initView
            // treats as a failure and closes the screen.
            mSessionID = getIntent().hasExtra("teamId") ? getIntent().getStringExtra("teamId")
                    : getIntent().hasExtra("account") ? getIntent().getStringExtra("account") : "";
        }
    }

    @Override
    public void initView() {
        // Stops here before the toolbar is set, so a screen without a session id never stays open.
        if (TextUtils.isEmpty(mSessionID)) {
            ToastUtils.show("获取会话信息失败，请稍候重试！");
            finish();
            return;
        }
        //设置toolbar
        setToolBar(mToolbar, new ToolBarOptions());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled picks return early, so no toast is shown for them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Both onSelectAlbum and onTakeAPhoto use this code, so one branch handles both sources.
        if (requestCode == REQUEST_CODE_CHAT_BACKGROUND) {
            boolean fromLocal = false;
            // "from_local" marks an album pick, whose result is a photo list; otherwise the camera
            // result carries a single "file_path" extra.
            if (null != intent && intent.getBooleanExtra("from_local", false)) {
                fromLocal = true;
            }
            String filePath = "";
            if (fromLocal) {
                List<PhotoInfo> selectedImages = null;
                if (intent != null) {
                    selectedImages = PickerContract.getPhotos(intent);
                }
                // Only the first selected photo is used, which matches the single-select option
                // set in onSelectAlbum.
                if (selectedImages != null && selectedImages.size() > 0
                        && selectedImages.get(0) != null) {
                    filePath = selectedImages.get(0).getAbsolutePath();
                }
            } else {
                if (null != intent) {
                    // May return null; the isEmpty check below covers both null and "".
                    filePath = intent.getStringExtra("file_path");
                }
            }

            if (TextUtils.isEmpty(filePath)) {
                ToastUtils.show("图片读取失败，请重新选取！");
                return;
            }

            // Checked again because the result arrives asynchronously after the screen was
            // started.
            if (TextUtils.isEmpty(mSessionID)) {
                ToastUtils.show("获取群ID失败，请稍后重试！");
                return;
            }
            DialogMaker.showProgressDialog(ChatBackgroundActivity.this, "保存中...", false);

            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
            // Compression settings: quality 80 and size 1024 for Tiny's file compression.
            options.quality = 80;
            options.size = 1024f;
            Tiny.getInstance().source(filePath).asFile().withOptions(options)
                    .compress(new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile, Throwable t) {
                            if (isSuccess && !TextUtils.isEmpty(outfile)) {
                                // The session id is the preference key and the compressed path its
                                // value, so the listener below can tell this write from others by
                                // comparing the key.
                                AppPreferences.setChatConfigStringListening(mSessionID, outfile, mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                                    @Override
                                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                                        // Any preference change closes the dialog and unregisters
                                        // the listener, so only the first change after saving is
                                        // handled.
                                        DialogMaker.dismissProgressDialog();
                                        if (null != sharedPreferences && null != mOnSharedPreferenceChangeListener) {
                                            sharedPreferences.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
                                        }
                                        // Success is reported, and the refresh event posted, only
                                        // when the changed key is this session's id.
                                        if (TextUtils.equals(mSessionID, key)) {
                                            ToastUtils.show("设置成功");
                                            mOnSharedPreferenceChangeListener = null;
                                            //通知刷新页面
                                            if (null == mRxManager) {
                                                mRxManager = new RxManager();
                                            }
                                            // Subscribers to "refreshChatBackground" receive the
                                            // new file path; an empty string from onUseDefault
                                            // means the default background.
                                            mRxManager.post("refreshChatBackground", outfile);
                                        }
                                    }
                                });
                            } else {
                                // A failed compression dismisses the progress dialog here.
                                DialogMaker.dismissProgressDialog();
                                ToastUtils.show("设置失败");
                            }
                        }
                    });


        }
    }


    /**
     * 从相册选择图片设置背景
     */
    public void onSelectAlbum(View view) {
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.multiSelect = false;
        // Single select, so the result list holds at most the one photo read above.
        PickImageHelper.pickImage(this, REQUEST_CODE_CHAT_BACKGROUND, option);
    }

    /**
     * 拍照设置背景
     */
    public void onTakeAPhoto(View view) {
        // Only the option's outputPath and multiSelect values are used; the source argument 2
        // opens the camera.
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        // 2：来源为拍照
        PickImageActivity.start(this, REQUEST_CODE_CHAT_BACKGROUND, 2, option.outputPath, option.multiSelect,
                1, true, false, 0, 0);
    }

    /**
     * 使用默认背景
     */
    public void onUseDefault(View view) {
        // The preference removal runs on a new thread, so the toast is moved back to the UI thread
        // while the refresh event is posted from this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Nothing happens, not even a toast, when removal returns false.
                if (AppPreferences.removeChatConfig(mSessionID)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("设置成功");
                        }
                    });
                    //通知刷新页面
                    if (null == mRxManager) {
                        mRxManager = new RxManager();
                    }
                    mRxManager.post("refreshChatBackground", "");
                }
            }
        }).start();
    }

    /**
     * 使用精选背景
     */
    public void onUseFeatured(View view) {
        // Passes this screen's extras on, so the featured-background screen gets the same teamId
        // or account.
        startActivity(FeatureChatBackgroudActivity.class, getIntent().getExtras());
    }
}
