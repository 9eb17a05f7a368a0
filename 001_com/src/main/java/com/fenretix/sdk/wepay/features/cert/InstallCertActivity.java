/*
 * Shows the device certificate screen: buttons to enable, update or stop the certificate and,
 * while the evoke status is UPDATE, a paged list of devices holding certificates. The injected
 * presenter owns the page index and total count. postHttpQueryCertList asks it for a page and
 * merges the result into mAdapter, and the scroll listener calls it again whenever the last row
 * comes on screen. Results from CertDisableBottomDialogActivity remove rows or close the page, and
 * postCertInvalid drops the status back to INSTALL. Scroll and click listeners are attached in
 * onResume and detached in onPause, so they only act while the page is in front.
 */
package com.fenretix.sdk.wepay.features.cert;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.CertItemBean;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.biz.bo.CertStatus;
import com.fenretix.sdk.wepay.platform.Alert2ChooseDialog;
import com.fenretix.sdk.wepay.platform.app.WbxBizBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ViewX;

import java.util.ArrayList;
import java.util.List;

/**
 * 安装证书页面
 */
@ScanField
@InjectPresenter(InstallCertPresenter.class)
public class InstallCertActivity extends WbxBizBaseAppCompatActivity implements InstallCertApi,
        ViewX.OnClickRestrictedListener,
        InstallCertAdapter.OnItemClickListener {

    /**
     * The two request codes tell apart the two ways CertDisableBottomDialogActivity is opened: for
     * a device row (OTHER) or for this device's own certificate (SELF), and onActivityResult
     * branches on them.
     */
    private static final int REQUEST_CODE_OTHER = 0x462;
    private static final int REQUEST_CODE_SELF = 0x8a3;
    @InjectPresenterFiled
    private InstallCertPresenterApi mInstallCertPresenterApi;
    private Button mEnableCertBtn;
    private Button mDisableCertBtn;
    private TextView mCertLogoTitleTv;
    private RecyclerView mRecyclerView;
    private final InstallCertAdapter mAdapter = new InstallCertAdapter();
    private TextView mCertListTipTv;
    /**
     * Acts as the load-more trigger: once a fling or drag settles, it requests the next page if
     * the last visible row is actually on screen.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Checking only at SCROLL_STATE_IDLE fires at most one load per scroll gesture rather
            // than one per scrolled pixel.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) return;
            int position = layoutManager.findLastVisibleItemPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            Rect rect = new Rect();
            View viewByPosition = layoutManager.findViewByPosition(position);
            if (viewByPosition == null) return;
            // getGlobalVisibleRect returns false when no part of the view is visible, so a row
            // laid out but clipped off screen does not trigger a request.
            if (viewByPosition.getGlobalVisibleRect(rect)) {
                postHttpQueryCertList();
            }
        }
    };
    /**
     * Count of certificate rows loaded so far, excluding the footer placeholder; it is compared
     * with the presenter's total to decide whether more pages remain.
     */
    private int itemCount = 0;
    /**
     * Cleared when the first response already holds the whole list, which blocks every later page
     * request from this page instance.
     */
    private boolean enablePullUp = true;

    private void finishAccessSafetyPage() {
        getWbxController().disposeBusinessController();
    }

    /**
     * Loads one page and merges it into the adapter: the first response replaces the data, and
     * later responses are inserted into the existing list.
     */
    private void postHttpQueryCertList() {
        // Loads only in UPDATE status, only while pull-up is enabled, and only if more rows
        // remain. totalCount is -1 before any response, so the first call always passes the count
        // check.
        if (getWbxBundle().getEvoke().getCertStatus() == CertStatus.UPDATE && (this.itemCount < mInstallCertPresenterApi.getTotalCount() || mInstallCertPresenterApi.getTotalCount() == -1) && enablePullUp) {
            // The first page uses the presenter's starting index; each later load advances it by
            // one before asking, so the same page is never requested twice in a row.
            if (mAdapter.getData().size() > 0) mInstallCertPresenterApi.increasePageIndex();
            // Shows the loading footer before the request so the user sees progress; the callback
            // sets it again from the new counts.
            mAdapter.setBottomFooterVisible(true);
            mInstallCertPresenterApi.onHttpQueryCertList(bean -> {
                List<Object> data = mAdapter.getData();
                boolean hasCerts;
                if (data.size() > 0) {
                    int index;
                    // A last element that is not a CertItemBean is the footer placeholder, so new
                    // rows go just before it and the footer stays last; otherwise they are
                    // inserted at the top.
                    if (!(ListX.last(data) instanceof CertItemBean)) {
                        index = data.size() - 1;
                    } else {
                        index = 0;
                    }
                    List<CertItemBean> certItems = bean.getCertItems();
                    int addedCount = certItems.size();
                    this.itemCount += addedCount;

                    mAdapter.getData().addAll(index, bean.getCertItems());
                    // Reports the inserted rows, so the footer slot after them shifts down.
                    mAdapter.notifyItemRangeInserted(index, addedCount);
                } else {
                    // First page (adapter empty): itemCount is reset to this page's size instead
                    // of being accumulated.
                    enablePullUp = true;
                    this.itemCount = bean.getCertItems().size();
                    // The first response already covers everything, e.g. page index 1 × limit 20
                    // == total 20 with 20 rows, so no placeholder is added and pull-up is switched
                    // off for good.
                    if (mInstallCertPresenterApi.getPageRequest().getPageIndex() * mInstallCertPresenterApi.getPageRequest().getLimit() == mInstallCertPresenterApi.getTotalCount() && this.itemCount <= mInstallCertPresenterApi.getTotalCount()) {
                        hasCerts = this.itemCount > 0;
                        ViewX.visibleOrGone(mCertListTipTv, hasCerts);
                        mAdapter.setData(new ArrayList<>(bean.getCertItems()));
                        mAdapter.setBottomFooterVisible(false);
                        enablePullUp = false;
                        return;
                    }
                    // With more rows left, e.g. 20 loaded of 35, a plain Object is appended as the
                    // footer placeholder (view type 1 in the adapter).
                    if (this.itemCount < mInstallCertPresenterApi.getTotalCount()) {
                        ArrayList<Object> objects = new ArrayList<>(bean.getCertItems());
                        objects.add(new Object());
                        mAdapter.setData(objects);
                    } else mAdapter.setData(new ArrayList<>(bean.getCertItems()));
                }
                // Hides the footer once every row is loaded, e.g. itemCount 35 of 35; the
                // placeholder row may stay in the list with its view gone.
                boolean bottomFooterVisible = itemCount < mInstallCertPresenterApi.getTotalCount();
                mAdapter.setBottomFooterVisible(bottomFooterVisible);
                hasCerts = this.itemCount > 0;
                ViewX.visibleOrGone(mCertListTipTv, hasCerts);
            });
        }
    }

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_certificate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of a row's dialog: KEY_POSITION holds the adapter position to drop, and -1 means
        // none was sent.
        if (requestCode == REQUEST_CODE_OTHER && resultCode == RESULT_OK && data != null) {
            int position1 = data.getIntExtra(CertDisableBottomDialogActivity.KEY_POSITION, -1);
            if (position1 > -1) {
                // Only the row is removed; itemCount keeps its value, so later paging still
                // compares against the server total.
                mAdapter.getData().remove(position1);
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CODE_SELF && resultCode == RESULT_OK) {
            ViewX.visibleOrGone(mDisableCertBtn, false);
            mEnableCertBtn.setText(R.string.wbx_sdk_enable_cert);
            // This device's certificate was stopped: the business controller is disposed before
            // the toast and finish, ending the current flow.
            finishAccessSafetyPage();
            Toast.makeText(this, "该设备证书已被停用", Toast.LENGTH_LONG).show();
            finish();
        } else if (requestCode == REQUEST_CODE_OTHER && resultCode == 21 && data != null) {
            new Alert2ChooseDialog().setOnConfirmClickListener(dialog -> {
                mCertLogoTitleTv.setText(R.string.wbx_sdk_not_enabled_digital_cert_title);
                mEnableCertBtn.setText(R.string.wbx_sdk_enable_cert);
                ViewX.gone(mCertListTipTv, mRecyclerView, mDisableCertBtn);
                getWbxController().nextBusiness();
            }).showMessage(this, getString(R.string.wbx_sdk_cert_error_need_redownload_for_page), "取消", "确定");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed: in SAFE status the flow continues to the next step; in
        // any other status the caller gets a CANCEL callback with the user-cancelled message.
        if (getWbxBundle().getEvoke().getCertStatus() == CertStatus.SAFE) {
            getWbxController().nextBusiness();
        } else {
            getWbxBizActivityDelegate().onCallback(Status.CANCEL, getString(R.string.wbx_sdk_biz_callback_result_user_cancelled));
        }
    }

    @Override
    public void onClickRestricted(View v) {
        if (mDisableCertBtn == v) {
            CertDisableBottomDialogActivity.toHere(this, REQUEST_CODE_SELF);
        } else if (mEnableCertBtn == v) {
            // In INSTALL status the enable button first requests the SMS through the presenter,
            // which advances the flow on success; in other statuses it advances directly.
            if (getWbxBundle().getEvoke().getCertStatus() == CertStatus.INSTALL) {
                mInstallCertPresenterApi.onHttpAuthSms();
            } else {
                getWbxController().nextBusiness();
            }
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mEnableCertBtn = findViewById(R.id.enable_cert_btn);
        mDisableCertBtn = findViewById(R.id.disable_cert_btn);
        mCertLogoTitleTv = findViewById(R.id.cert_logo_title_tv);
        mRecyclerView = findViewById(R.id.recyclerView);
        mCertListTipTv = findViewById(R.id.cert_list_tip_tv);
    }

    @Override
    public void onInitViewData(Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);
        getWbxSupportBar().getLabelTextView().setText(R.string.wbx_sdk_title_digital_certificate);
        // When no certificate is enabled, the not-enabled title and button text are set and the
        // stop button is hidden; onResume fills the enabled state.
        if (!KeyStorage.getInstance().enableCert()) {
            mEnableCertBtn.setText(R.string.wbx_sdk_enable_cert);
            mCertLogoTitleTv.setText(R.string.wbx_sdk_not_enabled_digital_cert_title);
            ViewX.visibleOrGone(mDisableCertBtn, false);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Converted once when the decoration is created rather than on every layout pass.
            private final int dp8 = (int) AndroidX.dp2px(InstallCertActivity.this, 8);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                RecyclerView.Adapter<?> adapter = parent.getAdapter();
                // getChildAdapterPosition can return NO_POSITION (-1) for a view being removed,
                // and getItemViewType(-1) would then index the data list out of range; the catch
                // keeps layout from crashing.
                try {
                    if (adapter == null) return;
                    if (adapter.getItemCount() <= 0) return;
                    int childAdapterPosition = parent.getChildAdapterPosition(view);
                    int itemViewType = adapter.getItemViewType(childAdapterPosition);
                    // Only view type 1, the footer, gets the 8dp bottom gap.
                    if (itemViewType == 1) outRect.bottom = dp8;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(int position, CertItemBean item) {
        CertDisableBottomDialogActivity.toHere(this, REQUEST_CODE_OTHER, position, item);
    }

    @Override
    public void onPause() {
        super.onPause();
        mRecyclerView.removeOnScrollListener(onScrollListener);
        ViewX.setOnClickRestrictedListener(null, mEnableCertBtn, mDisableCertBtn);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The enabled-certificate state is applied on every resume so it reflects the current
        // evoke status, which postCertInvalid or other steps may have changed.
        if (KeyStorage.getInstance().enableCert()) {
            if (getWbxBundle().getEvoke().getCertStatus() == CertStatus.UPDATE) {
                mEnableCertBtn.setText(R.string.wbx_sdk_update_digital_certificate);
                mCertLogoTitleTv.setText(R.string.wbx_sdk_enabled_digital_cert_title);
                ViewX.visibleOrGone(mDisableCertBtn, true);
            }
            // Runs on resume while a certificate is enabled and no rows are loaded yet; the guards
            // in postHttpQueryCertList stop extra loads.
            if (mAdapter.getData().isEmpty()) postHttpQueryCertList();
        }
        mRecyclerView.addOnScrollListener(onScrollListener);
        ViewX.setOnClickRestrictedListener(this, mEnableCertBtn, mDisableCertBtn);
    }

    @Override
    public void postCertInvalid() {
        // Replacing the evoke with a copy whose certStatus is INSTALL makes postHttpQueryCertList
        // stop loading and sends the enable button down the SMS path.
        getWbxBundle().updateEvoke(getWbxBundle().getEvoke().copy(MapX.toMap(new Pair<>("certStatus", CertStatus.INSTALL))));
        mEnableCertBtn.setText(R.string.wbx_sdk_enable_cert);
        mCertLogoTitleTv.setText(R.string.wbx_sdk_not_enabled_digital_cert_title);
        ViewX.visibleOrGone(mDisableCertBtn, false);
    }
}
