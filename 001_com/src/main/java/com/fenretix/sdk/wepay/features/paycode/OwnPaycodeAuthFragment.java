/*
 * Shows the consent screen for turning on the payment code. The open button acts only after the
 * agreement checkbox is ticked, and the agreement text opens a web page. Both clicks go through
 * one restricted listener that is attached only between onResume and onPause. The opening work is
 * handed to the presenter, which is fetched lazily from the host activity. An unticked checkbox
 * makes the agreement row shake instead.
 */
package com.fenretix.sdk.wepay.features.paycode;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.platform.app.Navigation;
import com.fenretix.sdk.wepay.utlis.NetUtils;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.property.Lazy;

/**
 * 【微包】
 * 产品名称：自有包
 * 授权开通付款码页面
 */
public class OwnPaycodeAuthFragment extends Fragment
        implements ViewX.OnClickRestrictedListener {
    /**
     * Resolved on first use by casting the host activity, so this fragment must be hosted by
     * OwnPaycodeActivity, or the first open click throws ClassCastException.
     */
    private final Lazy<OwnPaycodePresenterApi> mPresenterLazy = new Lazy<>(() -> {
        return
                ((OwnPaycodeActivity) getActivity())
                        .getOwnPaycodePresenterApi();
    });
    private LinearLayoutCompat mProtocolLayout;
    private CheckBox mCheckbox;
    private TextView mWebProtocolTv;
    private Button mOpenPaycodeBtn;
    private OwnPaycodePresenterApi getPresenter() {
        return mPresenterLazy.getValue();
    }
@Override
public void onClickRestricted(View v) {
        if (v == mOpenPaycodeBtn) {
        // The checks run in order: agreement ticked, then network available. The password check
        // starts only when both pass; otherwise the row shakes or a network toast appears.
        if (!mCheckbox.isChecked()) {
        postAnimator();
        return;
        }
        if (!NetUtils.isNetworkAvailable(getContext())) {
        AndroidX.showToast(getActivity(), R.string.wbx_sdk_network_abnormal);
        return;
        }
        getPresenter().launchCheckPasswordBusiness();
        return;
        }
        if (v == mWebProtocolTv) {
        Navigation.goWebPage(
                getActivity(),
                "微包付款码服务协议",
                WbxSdkConstants.INSTANCE.getEnvironment().getPaymentCodeAgreementUrl());

        }}
@Nullable
@Override
public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wbx_sdk_fragment_own_paycode_auth, container, false);
        }
@Override
public void onDestroyView() {
        super.onDestroyView();
        mPresenterLazy.dispose();
        // Cancels a shake that is still running so it stops animating the protocol row once the
        // view is gone.
        if (animator != null && animator.isStarted()) {
        animator.cancel();
        animator = null;
        }}
@Override
public void onPause() {
        super.onPause();
        // Detaches the listener while paused, so taps are handled only while the fragment is
        // resumed.
        ViewX.setOnClickRestrictedListener(null, mOpenPaycodeBtn, mWebProtocolTv);
        }
@Override
public void onResume() {
        super.onResume();
        ViewX.setOnClickRestrictedListener(this, mOpenPaycodeBtn, mWebProtocolTv);
        }
@Override
public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
mProtocolLayout = view.findViewById(R.id.protocolLayout);
mCheckbox = view.findViewById(R.id.checkbox);
mWebProtocolTv = view.findViewById(R.id.tv_webProtocol);
mOpenPaycodeBtn = view.findViewById(R.id.btn_openPaycode);}
/**
 * Holds the current shake animation, which lets postAnimator see whether one is already running.
 */
private ObjectAnimator animator;
private void postAnimator() {
        // A new shake starts only when none is running, so rapid taps do not stack animations.
        if (animator == null || !animator.isStarted()) {
        // Keyframes 20, 0, -20, 0 pixels over 200 ms; with one repeat the row shakes twice for
        // about 400 ms in total.
        animator = ObjectAnimator.ofFloat(
                mProtocolLayout,
                "translationX",
                20, 0, -20, 0);
        animator.setDuration(200L);
        animator.setRepeatCount(1);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        }}


}
