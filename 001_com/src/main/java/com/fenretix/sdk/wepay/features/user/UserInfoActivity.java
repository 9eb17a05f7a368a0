/*
 * Shows the user's real-name details and lets them open the ID-card photo flow. Details are
 * fetched through the injected presenter on the first resume and on every new intent. The
 * presenter calls back into onRefreshUserInfo, which fills the text views. Back removes this
 * business from the controller. A click on the photo row pushes the ID-card picture business.
 */
package com.fenretix.sdk.wepay.features.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.UserInfoResultBean;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.platform.app.WbxBizBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.utils.extentions.ViewX;

@ScanField
@InjectPresenter(UserInfoPresenter.class)
public class UserInfoActivity extends WbxBizBaseAppCompatActivity implements UserInfoApi, ViewX.OnClickRestrictedListener {
    /**
     * The six text views are bound in onInitView, so onRefreshUserInfo must not run before it.
     */
    public TextView mUserNameTv;
    public TextView mUserNationalityTv;
    public TextView mUserPapersTypeTv;
    public TextView mUserIdCardNameTv;
    public TextView mUserIdCardPhotoTv;
    public TextView mUserIdCardPeriodOfValidity;

    /**
     * Injected by the presenter annotations; used in onResume and onNewIntent to trigger and gate
     * the fetch.
     */
    @InjectPresenterFiled
    private UserInfoPresenterApi mUserInfoPresenterApi;

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_user_info;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, USER_INFO is popped from the controller's business
        // stack and the next queued business is started.
        getWbxController()
                .removeBusiness(EvokeCode.USER_INFO)
                .nextBusiness();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mUserNameTv = findViewById(R.id.webox_tv_user_info_name);
        mUserNationalityTv = findViewById(R.id.webox_tv_user_info_nationality);
        mUserPapersTypeTv = findViewById(R.id.webox_tv_user_info_papers_type);
        mUserIdCardNameTv = findViewById(R.id.webox_tv_user_info_id_card_name);
        mUserIdCardPhotoTv = findViewById(R.id.webox_tv_user_info_id_card_photo);
        mUserIdCardPeriodOfValidity = findViewById(R.id.webox_tv_user_info_id_card_period_of_validity);
    }

    @Override
    public void onInitViewData(Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);

        getWbxSupportBar().getLabelTextView()
                .setText(R.string.wbx_sdk_title_realname_certification_center);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Refetches unconditionally and ignores the already-fetched flag, so relaunching this
        // activity always refreshes the shown details.
        mUserInfoPresenterApi.onHttpFetchUserInfo();
    }

    @Override
    public void onRefreshUserInfo(UserInfoResultBean bean) {
        mUserNameTv.setText(bean.getNameDesc());
        mUserNationalityTv.setText(bean.getNationality());
        mUserPapersTypeTv.setText(bean.getIdCardType());
        mUserIdCardNameTv.setText(bean.getIdCardNoDesc());
        // The photo status picks the text and the colour of both the photo and validity rows.
        // "已上传" gives black, "已过期" gives FF504D, and any other value, null included, shows the
        // upload prompt in 888888.
        if ("已上传".equals(bean.getIdCardPicStatus())) {
            mUserIdCardPhotoTv.setText(bean.getIdCardPicStatus());
            mUserIdCardPhotoTv.setTextColor(ContextCompat.getColor(this, R.color.wbx_sdk_black));
            mUserIdCardPeriodOfValidity.setTextColor(ContextCompat.getColor(this, R.color.wbx_sdk_black));
        } else if ("已过期".equals(bean.getIdCardPicStatus())) {
            mUserIdCardPhotoTv.setText(bean.getIdCardPicStatus());
            mUserIdCardPhotoTv.setTextColor(ContextCompat.getColor(this, R.color.wbx_sdk_color_FF504D));
            mUserIdCardPeriodOfValidity.setTextColor(ContextCompat.getColor(this, R.color.wbx_sdk_color_FF504D));
        } else {
            mUserIdCardPhotoTv.setText("上传身份证照片");
            mUserIdCardPhotoTv.setTextColor(ContextCompat.getColor(this, R.color.wbx_sdk_color_888888));
            mUserIdCardPeriodOfValidity.setTextColor(ContextCompat.getColor(this, R.color.wbx_sdk_color_888888));
        }
        // TextUtils.isEmpty covers both null and "", so a missing validity shows the "待完善"
        // placeholder instead of blank text.
        if (TextUtils.isEmpty(bean.getIdCardValidity())) {
            mUserIdCardPeriodOfValidity.setText("待完善");
        } else {
            mUserIdCardPeriodOfValidity.setText(bean.getIdCardValidity());
        }
    }

    @Override
    public void onClickRestricted(View v) {
        // Clicks are dropped while the support bar disallows business access, so no business is
        // pushed then.
        if (!getWbxSupportBar().isAllowBizAccessing()) {
            return;
        }
        // Queues AUTH_IDCARD_PIC with this screen's evoke data and starts it at once.
        getWbxController()
                .pushBusiness(EvokeCode.AUTH_IDCARD_PIC, getWbxBundle().getEvoke())
                .nextBusiness();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag turns true only after a SUCCESS response, so a failed or non-success fetch is
        // retried on every later resume.
        if (!mUserInfoPresenterApi.isAlreadyFetchUserInfo()) {
            mUserInfoPresenterApi.onHttpFetchUserInfo();
        }
        // The listener is attached here and cleared in onPause, so photo-row clicks are handled
        // only while resumed.
        ViewX.setOnClickRestrictedListener(this, mUserIdCardPhotoTv);
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewX.setOnClickRestrictedListener(null, mUserIdCardPhotoTv);
    }
}
