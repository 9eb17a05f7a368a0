/*
 * Form for reporting a chat session. The caller passes three intent extras: whether the session is
 * one-to-one, the chosen reason and the session id. The user writes details, with a counter
 * showing the length out of 250, and attaches photos returned from a picker, shown in a
 * three-column grid. mPhotoUrls backs the grid adapter, and an empty string in it is a placeholder
 * entry that is stripped from the copy sent on submit. Submitting needs non-empty text. On success
 * it opens the complaint status screen and finishes this one.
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

public class SessionReportAndComplaintSubmitActivity extends BaseActivity {
    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.textSum)
    TextView textSum;
    @BindView(R.id.btnSubmit)
    TextView btnSubmit;
    @BindView(R.id.mRecyclerView_complaint_photos)
    RecyclerView mRecyclerView_complaint_photos;

    private String reasons;
    private boolean isP2pSession;
    private String sessionID;

    private ComplaintPhotosAdapter mComplaintPhotosAdapter;
    private List<String> mPhotoUrls = new ArrayList<>();

    /**
     * Removes null and empty entries in place and returns the same list, so ["", "/a.jpg"] becomes
     * ["/a.jpg"]. A null list is returned unchanged.
     */
    private List<String> clearEmpty(List<String> mPhotoUrls) {
        if (mPhotoUrls != null && !mPhotoUrls.isEmpty()) {
            for (Iterator<String> iterator = mPhotoUrls.iterator(); iterator.hasNext(); ) {
                String item = iterator.next();
                if (TextUtils.isEmpty(item)) {
                    iterator.remove();
                }
            }
        }
        return mPhotoUrls;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_session_report_complaint_submit;
    }

    public static void startAction(Activity context, boolean isP2pSession, String reasons, String sessionID) {
        Intent intent = new Intent(context, SessionReportAndComplaintSubmitActivity.class);
        intent.putExtra("isP2pSession", isP2pSession);
        intent.putExtra("reasons", reasons);
        intent.putExtra("sessionID", sessionID);
        context.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        // Each extra falls back to a default when the intent or key is missing: "" for the strings
        // and false for the flag.
        reasons = getIntent() != null && getIntent().hasExtra("reasons") ? getIntent().getStringExtra("reasons") : "";
        isP2pSession = getIntent() != null && getIntent().hasExtra("isP2pSession") && getIntent().getBooleanExtra("isP2pSession", false);
        sessionID = getIntent() != null && getIntent().hasExtra("sessionID") ? getIntent().getStringExtra("sessionID") : "";
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());

        // Initial counter value, shown before any typing.
        textSum.setText("0" + "/250");

        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // temp holds the whole current text, and afterTextChanged reads its length. A
                // 250-character entry shows "250/250" in red, and anything shorter shows in gray.
                this.temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                textSum.setText(temp.length() + "/250");
                if (temp.length() >= 250) {
                    textSum.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                } else {
                    textSum.setTextColor(ContextCompat.getColor(mContext, R.color.gray_7D));
                }
            }

        });

        // Starts the grid with a single placeholder entry, so it shows one cell before any photo
        // is chosen.
        this.mPhotoUrls.add(0, "");
        this.mComplaintPhotosAdapter = new ComplaintPhotosAdapter(mPhotoUrls);
        mRecyclerView_complaint_photos.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView_complaint_photos.setAdapter(mComplaintPhotosAdapter);
        // Spacing comes from the x33 dimension. The column count 3 matches the grid so that
        // first-column items get no left gap.
        mRecyclerView_complaint_photos.addItemDecoration(new RecyclerItemDecoration(BaseApplication.getAppResources().getDimensionPixelOffset(R.dimen.x33), 3));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other non-OK result, is ignored silently.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                ToastUtils.show(getResources().getString(R.string.picker_image_error));
                return;
            }

            if (requestCode == REQ_SELECT_COMPLAINT_PHOTO) {
                List<PhotoInfo> result = PickerContract.getPhotos(data);

                if (result == null || result.isEmpty()) {
                    ToastUtils.show(getResources().getString(R.string.picker_image_error));
                    return;
                } else {
                    if (this.mPhotoUrls == null) {
                        this.mPhotoUrls = new ArrayList<>();
                        this.mComplaintPhotosAdapter.setNewData((ArrayList) this.mPhotoUrls);
                    }else {
                        // Strips placeholders before appending, so new paths follow the existing
                        // ones with no empty entry between them.
                        this.mPhotoUrls = clearEmpty(this.mPhotoUrls);
                    }

                    for (PhotoInfo item : result) {
                        mPhotoUrls.add(item.getAbsolutePath());
                    }

                    // A placeholder is appended only while there are fewer than three entries and
                    // the last one is a real path. One existing photo plus one new gives 2
                    // entries, so "" is added to make 3. Two existing plus one new gives 3, so
                    // none is added.
                    if (this.mPhotoUrls.size() < 3) {
                        if(!TextUtils.isEmpty(mPhotoUrls.get(mPhotoUrls.size() - 1))) {
                            mPhotoUrls.add("");
                        }
                    }

                    if (mComplaintPhotosAdapter != null) {
                        // The list was changed in place, so the whole grid is redrawn.
                        mComplaintPhotosAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public static final int REQ_SELECT_COMPLAINT_PHOTO = 0x1001;

    @OnClick({R.id.btnSubmit})
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            if (editText != null && !TextUtils.isEmpty(editText.getText().toString())) {
                // Shows a progress dialog that cannot be cancelled while the request runs.
                DialogMaker.showProgressDialog(this, "提交中...", false);
                // Uploads a copy passed through clearEmpty, so the placeholder stays in mPhotoUrls
                // for the grid while the request receives only real paths.
                AccountApi.submitFeedback(isP2pSession, reasons, editText.getText().toString(), sessionID,clearEmpty(new ArrayList<>(mPhotoUrls)), new AccountApi.ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        ComplaintStatusActivity.startAction(SessionReportAndComplaintSubmitActivity.this);
                        // Finishes this form, then also calls AppManager.finishActivity() after
                        // the status screen has been started.
                        SessionReportAndComplaintSubmitActivity.this.finish();
                        AppManager.getInstance().finishActivity();
                    }

                    @Override
                    public void onFailed(String errorCode, String desc) {
                        // On failure the form stays open with its text and photos, so the user can
                        // submit again.
                        ToastUtils.show(desc + "：" + errorCode);
                    }
                });
            } else {
                ToastUtils.show("请填写举报详细信息!");
            }
        }
    }

    /**
     * Adds spacing for a grid with itemNum columns. Every item gets itemSpace below it. Items
     * whose position is a multiple of itemNum (the first column) get no left gap, and the rest get
     * itemSpace. With 3 columns, positions 0 and 3 sit flush left, while 1, 2, 4 and 5 are
     * indented.
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        private int itemSpace;
        private int itemNum;

        public RecyclerItemDecoration(int space, int itemNum) {
            this.itemSpace = space;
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
