/*
 * Collects an account appeal. The user answers three radio groups (friend count, account balance,
 * whether a bank card was bound) and records a short video, which is then compressed and uploaded
 * with the answers. initPresenter reads the account from the launching intent. initView wires
 * radio listeners that swap the hint texts and gate the commit button. onActivityResult stores the
 * recorded video's file path. Clicking commit re-checks every input, compresses the video to
 * DEFAULT_OUT_PATH, and on success passes that path to commitAppeal, which deletes the local file
 * whether the server accepts or rejects it.
 */
package com.velsanor.talk.ui.member.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bilibili.boxing.BoxingMediaLoader;
import com.velsanor.common.util.ImageLoader2;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.utils.boxing.BoxingImageCallback;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

public class AppealActivity extends BaseActivity {

    /**
     * Built once when the class loads, so the timestamp in the file name is fixed for the process
     * and every compression in that process writes to the same .mp4 under the external storage
     * root.
     */
    private static final String DEFAULT_OUT_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separatorChar + "com.velsanor.talk"
            + File.separatorChar + "video" + File.separatorChar + System.currentTimeMillis() + ".mp4";
    /**
     * Account id read from the "kAccount" intent extra and passed unchanged to the upload.
     */
    private String mAccount;
    /**
     * Despite its name, this holds the file-system path of the recorded video, read from the media
     * store's DATA column; while it is empty the commit button stays disabled.
     */
    private String mPicPath;

    @BindView(com.xsf.zxing.R.id.mToolbar)
    MyToolbar mToolbar;
    @BindView(R.id.img_appeal_photo)
    ImageView imgAppealPhoto;
    @BindView(R.id.txt_appeal_add_photo)
    TextView txtAppealAddPhoto;
    @BindView(R.id.frl_appeal_add_photo)
    FrameLayout frlAppealAddPhoto;
    @BindView(R.id.txt_appeal_add_photo_hint)
    TextView txtAppealAddPhotoHint;
    @BindView(R.id.btn_appeal_commit)
    Button btnAppealCommit;
    @BindView(R.id.txt_appeal_photo_hint)
    TextView txtAppealPhotoHint;
    @BindView(R.id.txt_appeal_bank_hint)
    TextView txtAppealBankHint;
    @BindView(R.id.rag_bank_bind)
    RadioGroup ragBankBind;
    @BindView(R.id.rag_friend_amount)
    RadioGroup ragFriendAmount;
    @BindView(R.id.rag_account_balance)
    RadioGroup ragAccountBalance;

    /**
     * Both callbacks first delete every non-empty path that exists on disk, so the compressed
     * video is removed whether or not the upload succeeds. Success shows a toast and closes the
     * activity. A "400" failure shows a dialog whose confirm button closes the activity. Any other
     * failure code only shows the message, leaving the screen open for another try.
     */
    private void commitAppeal(String account, String friendAmount, String accountBalance, List<String> mFileUrls) {
        AccountApi.uploadVideo(account, friendAmount, accountBalance, mFileUrls, new AccountApi.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                ToastUtils.showShort("提交成功");
                for (String url : mFileUrls) {
                    if (TextUtils.isEmpty(url))
                        continue;

                    File file = new File(url);
                    if (file.exists())
                        file.delete();
                }
                finish();
            }

            @Override
            public void onFailed(String code, String errorMsg) {

                for (String url : mFileUrls) {
                    if (TextUtils.isEmpty(url))
                        continue;

                    File file = new File(url);
                    if (file.exists())
                        file.delete();
                }

                if (TextUtils.equals("400", code)) {
                    showHintDialog("提示", errorMsg, "", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dismiss();
                            finish();
                        }
                    });
                } else {
                    ToastUtils.showShort(errorMsg);
                }
            }
        });
    }

    /**
     * List order maps a checked button to the value sent, as index + 1: the first button sends "1"
     * and the fourth sends "4". A checked id missing from the list gives indexOf -1 and sends "0".
     */
    private List<Integer> ragFriendAmountsIDs = Arrays.asList(R.id.rab_friend_amount_one, R.id.rab_friend_amount_two, R.id.rab_friend_amount_three,
            R.id.rab_friend_amount_four);
    private List<Integer> ragAccountBalanceIDs = Arrays.asList(R.id.rab_account_balance_one, R.id.rab_account_balance_two, R.id.rab_account_balance_three,
            R.id.rab_account_balance_four);

    @Override
    public void initPresenter() {
        // With no intent the account is an empty string; with an intent that lacks the extra,
        // getStringExtra yields null.
        mAccount = getIntent() != null ? getIntent().getStringExtra("kAccount") : "";
        BoxingMediaLoader.getInstance().init(new BoxingImageCallback());
    }

    @Override
    public void initView() {
        setToolBar(mToolbar, new ToolBarOptions());
        // Html.fromHtml renders the font tags, so two phrases of the instruction appear in the
        // accent colour.
        txtAppealPhotoHint.setText(Html.fromHtml("● 特殊纸张：在该纸张上手写“<font color='#556eb0'>用于城信账户申诉</font>”字样，并" +
                "<font color='#556eb0'>注明当天日期并朗读出来</font>。"));
        // Swaps both instruction texts between the with-bank-card and without-bank-card versions.
        // Any id other than the yes button, including -1 when the group is cleared, selects the
        // without-card text.
        final RadioGroup.OnCheckedChangeListener bankHintListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (txtAppealAddPhotoHint != null)
                    txtAppealAddPhotoHint.setText((i == R.id.rab_bank_bind_yes ? "1.  视频应同时含有人脸、身份证、特殊纸张、银行卡。\n" +
                            "2. 本人正脸、卡号、身份证号、身份证肖像清晰可见，本人免冠，双手手臂于视频内可见。" : "1.  视频应同时含有人脸、身份证、特殊纸张。\n" +
                            "2. 本人正脸、身份证号、身份证肖像清晰可见，本人免冠，双手手臂于视频内可见。"));
                if (txtAppealBankHint != null)
                    txtAppealBankHint.setText(i == R.id.rab_bank_bind_yes ? "请上传账户户主手持身份证、银行卡及特殊纸张的人像视频" : "请上传账户户主手持身份证及特殊纸张的人像视频");
            }
        };
        // Shared enable rule for the commit button: all three groups must have a checked id (not
        // -1) and a video path must be set. The callback arguments are ignored, so one instance
        // serves every group.
        final RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (btnAppealCommit != null)
                    btnAppealCommit.setEnabled(ragFriendAmount != null && ragFriendAmount.getCheckedRadioButtonId() != -1 && ragAccountBalance != null &&
                            ragAccountBalance.getCheckedRadioButtonId() != -1 && ragBankBind != null && ragBankBind.getCheckedRadioButtonId() != -1 &&
                            !TextUtils.isEmpty(mPicPath));
            }
        };
        ragFriendAmount.setOnCheckedChangeListener(listener);
        ragAccountBalance.setOnCheckedChangeListener(listener);
        // the bank group updates both the hints and the commit button
        ragBankBind.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                bankHintListener.onCheckedChanged(radioGroup, i);
                listener.onCheckedChanged(radioGroup, i);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_appeal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK (such as a cancelled capture) is ignored and keeps the
        // previous video path.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                ToastUtils.showShort(getResources().getString(R.string.picker_image_error));
                return;
            }
            // 0x1001 is the request code used when the video capture is launched in onViewClicked.
            if (requestCode == 0x1001) {
                Uri videoUri = data.getData();
                // Queries the returned content URI in the media store to turn it into a file path;
                // if the cursor is null or has no row, mPicPath keeps its earlier value.
                Cursor cursor = getContentResolver().query(videoUri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Thumbnails._ID));
                    mPicPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    cursor.close();
                }
                if (!TextUtils.isEmpty(mPicPath)) {
                    ImageLoader2.loadFileFadeIn(mContext, imgAppealPhoto, new File(mPicPath));
                    txtAppealAddPhoto.setVisibility(View.GONE);
                }
                // Repeats the enable rule from initView's listener, because setting the video path
                // does not fire any radio listener.
                if (btnAppealCommit != null)
                    btnAppealCommit.setEnabled(ragFriendAmount != null && ragFriendAmount.getCheckedRadioButtonId() != -1 && ragAccountBalance != null &&
                            ragAccountBalance.getCheckedRadioButtonId() != -1 && ragBankBind != null && ragBankBind.getCheckedRadioButtonId() != -1 &&
                            !TextUtils.isEmpty(mPicPath));
            }
        }
    }

    @OnClick({R.id.frl_appeal_add_photo, R.id.btn_appeal_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.frl_appeal_add_photo:
                // From Android 6.0 (M), camera and storage permissions are requested at runtime
                // before capturing. Older versions launch the capture directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mRxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                        // Quality 1 asks the camera for high quality, and the
                                        // duration limit caps recording at 30 seconds. The result
                                        // comes back through onActivityResult with request code
                                        // 0x1001.
                                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                                        startActivityForResult(intent, 0x1001);
                                    } else {
                                        ToastUtils.showShort("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
                                    }
                                }
                            });
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                    startActivityForResult(intent, 0x1001);
                }

                break;
            case R.id.btn_appeal_commit:
                // These checks repeat the button's enable rule, so commit does not rely on the
                // button state alone. Each missing answer shows its own prompt and stops before
                // compression.
                if (ragFriendAmount == null || ragFriendAmount.getCheckedRadioButtonId() == -1) {
                    ToastUtils.showShort("请选择您的帐户好友人数");
                    return;
                }
                if (ragAccountBalance == null || ragAccountBalance.getCheckedRadioButtonId() == -1) {
                    ToastUtils.showShort("请选择您的帐户余额");
                    return;
                }
                if (ragBankBind == null || ragBankBind.getCheckedRadioButtonId() == -1) {
                    ToastUtils.showShort("请选择是否绑定过银行卡");
                    return;
                }
                if (TextUtils.isEmpty(mPicPath)) {
                    ToastUtils.showShort("请先上传视频");
                    return;
                }
                // Compression runs asynchronously. onStart shows a progress dialog; onSuccess
                // changes its text and starts the upload; onFail only dismisses it without a
                // message; progress updates are ignored.
                VideoCompress.compressVideoLow(mPicPath, DEFAULT_OUT_PATH, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        DialogMaker.showProgressDialog(AppealActivity.this, "压缩中...", false);
                    }

                    @Override
                    public void onSuccess() {
                        DialogMaker.showProgressDialog(AppealActivity.this, "提交中...", false);
                        // The bank-card answer only changes the hints and the button state and is
                        // not sent. The friend and balance answers go out as 1-based positions;
                        // for example, the third friend button sends "3".
                        commitAppeal(mAccount, (ragFriendAmountsIDs.indexOf(ragFriendAmount.getCheckedRadioButtonId()) + 1) + "",
                                (ragAccountBalanceIDs.indexOf(ragAccountBalance.getCheckedRadioButtonId()) + 1) + "",
                                Arrays.asList(DEFAULT_OUT_PATH));
                    }

                    @Override
                    public void onFail() {
                        DialogMaker.dismissProgressDialog();
                    }

                    @Override
                    public void onProgress(float v) {
                    }
                });

                break;
        }
    }


}
