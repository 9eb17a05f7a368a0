/*
 * Collects detail text and photo paths for a report, then submits them with the reason passed in
 * through the intent. initView sets up a 250-character counter on the text box and a three-column
 * photo grid backed by mPhotoUrls, which starts with one empty entry. onActivityResult appends
 * picked photo paths to that list and keeps a trailing empty entry while it holds fewer than three
 * items. On submit, a copy of the list with empty entries removed goes to AccountApi.submitReport.
 * Success opens the status screen and closes both this screen and the choose screen.
 */
package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.team.adapter.ComplaintPhotosAdapter;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 举报与投诉
 */
public class ReportAndComplaintSubmitActivity extends BaseActivity {

    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;//工具条
    @BindView(R.id.editText)
    EditText editText;//举报或投诉 详细信息
    @BindView(R.id.textSum)
    TextView textSum;//字数提示
    @BindView(R.id.btnSubmit)
    TextView btnSubmit;//提交按钮
    @BindView(R.id.mRecyclerView_complaint_photos)
    RecyclerView mRecyclerView_complaint_photos;//投诉图片
    /**
     * onActivityResult compares the request code against this value; other codes with RESULT_OK
     * are ignored after the null-data check.
     */
    public static final int REQ_SELECT_COMPLAINT_PHOTO = 0x1001;//选择图片 请求码
    /**
     * Given to the grid adapter. onActivityResult edits this list in place and then calls
     * notifyDataSetChanged. It starts as a single empty entry, which clearEmpty strips before
     * submission.
     */
    private List<String> mPhotoUrls = new ArrayList<>();
    private ComplaintPhotosAdapter mComplaintPhotosAdapter;

    private String reasons;//举报或投诉的原因

    public static void startAction(Activity activity, String reasons) {
        Intent intent = new Intent(activity, ReportAndComplaintSubmitActivity.class);
        intent.putExtra("reasons", reasons);
        activity.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        reasons = getIntent() != null && getIntent().hasExtra("reasons") ? getIntent().getStringExtra("reasons") : "";
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());

        textSum.setText("0/250");
        editText.addTextChangedListener(new TextWatcher() {
            CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                textSum.setText(lastText.length() + "/250");
                // At 250 or more characters the counter turns red. The watcher only reports the
                // count and does not trim the text.
                if (lastText.length() >= 250) {
                    textSum.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                } else {
                    textSum.setTextColor(ContextCompat.getColor(mContext, R.color.gray_7D));
                }
            }
        });


        // Seeds one empty entry so the grid has an item before any photo is picked.
        mPhotoUrls.add("");
        mComplaintPhotosAdapter = new ComplaintPhotosAdapter(mPhotoUrls);
        mRecyclerView_complaint_photos.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView_complaint_photos.setAdapter(mComplaintPhotosAdapter);
        // Uses the x33 spacing and 3 per row, matching the grid's span of 3 so the decoration's
        // first-column test lines up.
        mRecyclerView_complaint_photos.addItemDecoration(new RecyclerItemDecoration(BaseApplication.getAppResources().getDimensionPixelOffset(R.dimen.x33), 3));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_complaint_submit;
    }

    @OnClick({R.id.btnSubmit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                if (editText == null || TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtils.show("请填写举报详细信息!");
                    return;
                }
                DialogMaker.showProgressDialog(this, "提交中...", false);
                // A copy is cleaned so the empty grid entry is not sent while the on-screen list
                // keeps it. For example, [a, b, ""] sends [a, b] and the grid still shows three
                // items.
                AccountApi.submitReport(reasons, editText.getText().toString(), clearEmpty(new ArrayList<>(mPhotoUrls)), new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        ComplaintStatusActivity.startAction(ReportAndComplaintSubmitActivity.this);
                        ReportAndComplaintSubmitActivity.this.finish();
                        // Besides finishing this screen, asks AppManager to finish the
                        // reason-choice screen as well.
                        AppManager.getInstance().finishActivity(ReportAndComplaintChooseActivity.class);
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        // Shows the server's message followed by its code, separated by a
                        // full-width colon.
                        ToastUtils.show(errorMsg + "：" + code);
                    }
                });
                break;
        }
    }

    //移除空字符串
    private List<String> clearEmpty(List<String> list) {
        // Edits the given list in place and returns that same list; a null list comes back as
        // null.
        if (list != null) {
            // Removal goes through the iterator, because removing inside a for-each loop would
            // throw ConcurrentModificationException.
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                if (TextUtils.isEmpty(str)) {
                    iterator.remove();
                }
            }
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择Task完成
        if (resultCode == Activity.RESULT_OK) {
            if (null == data) {
                ToastUtils.show(getResources().getString(R.string.picker_image_error));
                return;
            }
            if (requestCode == REQ_SELECT_COMPLAINT_PHOTO) {// 添加图片 请求码
                List<PhotoInfo> photoInfos = PickerContract.getPhotos(data);
                if (photoInfos == null || photoInfos.isEmpty()) {
                    ToastUtils.show(getResources().getString(R.string.picker_image_error));
                    return;
                }
                if (mPhotoUrls == null) {
                    mPhotoUrls = new ArrayList<>();
                    mComplaintPhotosAdapter.setNewData(mPhotoUrls);
                } else {
                    // Drops the trailing empty entry first, so new paths are appended after the
                    // real photos.
                    clearEmpty(mPhotoUrls);
                }
                for (PhotoInfo photoInfo : photoInfos) {
                    mPhotoUrls.add(photoInfo.getAbsolutePath());
                }
                // Restores the empty entry only when there are fewer than three items. One
                // existing photo plus one picked gives [a, b], then [a, b, ""]; picking two more
                // instead gives [a, b, c] with no empty entry. get is safe because at least one
                // path was just added.
                if (mPhotoUrls.size() < 3 && !TextUtils.isEmpty(mPhotoUrls.get(mPhotoUrls.size() - 1))) {
                    mPhotoUrls.add("");
                }
                if (mComplaintPhotosAdapter != null) {
                    mComplaintPhotosAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Adds itemSpace below every cell, and to the left of every cell except the first in each row.
     * With itemNum 3, positions 0 and 3 get no left gap while 1, 2 and 4 do.
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        private int itemSpace;
        private int itemNum;

        public RecyclerItemDecoration(int itemSpace, int itemNum) {
            this.itemSpace = itemSpace;
            this.itemNum = itemNum;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = itemSpace;
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }
        }
    }
}
