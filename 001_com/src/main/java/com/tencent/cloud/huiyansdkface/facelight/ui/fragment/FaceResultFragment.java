/*
 * Shows the result of a face verification and reports that result once to the result listener held
 * by the shared VerifyProcess. onCreate reads the outcome and its details from the fragment
 * arguments. initViews then picks a success, server-failure or local-failure layout. After that,
 * the complete, retry or exit button, the back key, onStop or onDestroy builds a VerifyResult and
 * passes it to onFinish. The operated field and VerifyProcess's result-returned flag decide which
 * of these paths still reports. Retry reports nothing: it bumps the shared retry count and
 * switches back to the live-capture fragment.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.cloud.huiyansdkface.R;
import com.tencent.cloud.huiyansdkface.analytics.stat.StatTracker;
import com.tencent.cloud.huiyansdkface.facelight.api.model.ResultCallbackInfo;
import com.tencent.cloud.huiyansdkface.facelight.api.model.VerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.net.model.result.RiskInfo;
import com.tencent.cloud.huiyansdkface.facelight.process.VerifyProcess;
import com.tencent.cloud.huiyansdkface.facelight.ui.FaceVerifyActivity;
import com.tencent.cloud.huiyansdkface.util.log.Logger;

public class FaceResultFragment extends BaseFragment2 {
    private static final String TAG = "FaceResultFragment";
    private VerifyProcess verifyProcess;
    private ImageView successImage;
    private ImageView failImage;
    private TextView tipText;
    private LinearLayout reasonLayout;
    private TextView reasonText;
    private TextView reasonText2;
    private TextView reasonText3;
    private TextView completeButton;
    private TextView retryButton;
    private TextView exitButton;
    /**
     * Set by the first button click or back-key press. After that, further clicks, back presses
     * and reportResultIfNeeded do nothing.
     */
    private boolean operated;
    private boolean retryClicked;
    /**
     * When true, this wins over isUploadSuccess in initView, reportResultIfNeeded and the exit
     * button, and the error domain is the fixed native-process string.
     */
    private boolean isLocalError;
    private boolean isUploadSuccess;
    private String domain;
    private String faceCode;
    private String faceMsg;
    private String sign;
    private String liveRate;
    private String similarity;
    /**
     * Only the exact string "1" allows the retry button. Null or any other value gives the
     * exit-only layout.
     */
    private String retryFlag;
    private String userImage;

    private RiskInfo riskInfo;

    /**
     * Message with up to three parts separated by semicolons, laid out by showReason. It is also
     * sent as the error description in failure callbacks.
     */
    private String showMsg;

    @Override
    public void initViews() {
        Logger.log(TAG, "setFragmentView");
        addLayout(R.layout.wbcf_verify_result_layout);
        hideTitleBar();
        initView();
    }

    /**
     * Views are bound before the show methods run, because those methods set their visibility and
     * text. Branch order matters: a local error is shown as a failure even if isUploadSuccess is
     * also true.
     */
    private void initView() {
        Logger.log(TAG, "init");
        successImage = (ImageView) findView(R.id.verify_result_sucess);
        failImage = (ImageView) findView(R.id.verify_result_fail);
        tipText = (TextView) findView(R.id.tip_type);
        reasonLayout = (LinearLayout) findView(R.id.reasonLl);
        reasonText = (TextView) findView(R.id.reason);
        reasonText2 = (TextView) findView(R.id.reason2);
        reasonText3 = (TextView) findView(R.id.reason3);
        completeButton = (TextView) findClickableView(R.id.complete_button);
        retryButton = (TextView) findClickableView(R.id.retry_button);
        exitButton = (TextView) findClickableView(R.id.exit_button);
        if (isLocalError) {
            showLocalFailView();
        } else if (isUploadSuccess) {
            showSuccessView();
        } else {
            showFailView();
        }
    }

    /**
     * Splits on the first two semicolons only. For "a;b;c;d", reason1 is "a" and temp is "b;c;d".
     * Then reason2 is "b", temp2 is "c;d" and reason3 is "cd". With "a;b" the third line is
     * hidden, and with "a" both the second and third lines are hidden. showMsg must not be null,
     * because contains is called on it directly.
     */
    private void showReason(String showMsg) {
        Logger.log(TAG, "to show msg=" + showMsg);
        String reason2;
        String reason3;
        if (showMsg.contains(";")) {
            int i = showMsg.indexOf(";");
            String reason1 = showMsg.substring(0, i);//原因1
            String temp = showMsg.substring(i + 1);//输出;号之后的后台返回字符串
            Logger.log(TAG, "i=" + i + " ;reason1=" + reason1 + " ;temp=" + temp);

            if (temp.contains(";")) {
                int j = temp.indexOf(";");
                reason2 = temp.substring(0, j);//原因2
                String temp2 = temp.substring(j + 1);
                Logger.log(TAG, "i=" + j + " ;reason2=" + reason2 + " ;temp=" + temp2);

                // Any semicolons left after the second one are dropped rather than split, so every
                // further part is joined into the third line.
                reason3 = temp2.replaceAll(";", "");
                Logger.log(TAG, "i=" + j + " ;reason3=" + reason3);

                reasonText.setText(reason1);
                reasonText2.setText(reason2);
                reasonText3.setText(reason3);
                // Returns early so that the shared hide of the third line below does not run when
                // all three lines are filled.
                return;
            } else {
                Logger.log(TAG, "no more msg! reason2=" + temp);
                reasonText.setText(reason1);
                reasonText2.setText(temp);
            }
        } else {
            reason2 = showMsg;
            reasonText.setText(reason2);
            reasonText2.setVisibility(View.GONE);
        }
        // Reached from both the one-part and the two-part cases, since neither fills the third
        // line.
        reasonText3.setVisibility(View.GONE);
    }

    /**
     * The reason area is hidden, and the complete button is the only action shown.
     */
    private void showSuccessView() {
        tipText.setText(R.string.wbcf_verify_success);

        successImage.setVisibility(View.VISIBLE);
        reasonLayout.setVisibility(View.GONE);
        completeButton.setVisibility(View.VISIBLE);
    }

    /**
     * A local failure never offers retry. The exit button is restyled as the main button with the
     * quit text.
     */
    private void showLocalFailView() {
        Logger.log(TAG, "goToFailView");
        tipText.setText(R.string.wbcf_verify_failed);
        failImage.setVisibility(View.VISIBLE);

        retryButton.setVisibility(View.GONE);
        exitButton.setText(R.string.wbcf_quit_verify);
        exitButton.setTextColor(getColorValue(R.color.wbcf_white));
        exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
        exitButton.setVisibility(View.VISIBLE);

        showReason(showMsg);
    }

    private void showFailView() {
        Logger.log(TAG, "showFailView");
        tipText.setText(R.string.wbcf_verify_failed);
        failImage.setVisibility(View.VISIBLE);

        // Retry shows only when the server allows it and fewer than three retries have been used.
        // With a count of 2 the button is visible; a click raises the count to 3, so the next
        // failure page hides it. While retry is possible, the exit button keeps its layout
        // styling.
        if ("1".equals(retryFlag)) {
            if (verifyProcess.getRetryCount() < 3) {
                retryButton.setVisibility(View.VISIBLE);
            } else {
                retryButton.setVisibility(View.GONE);
            }
        } else {
            retryButton.setVisibility(View.GONE);
            exitButton.setText(R.string.wbcf_quit_verify);
            exitButton.setTextColor(getColorValue(R.color.wbcf_white));
            exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
        }
        exitButton.setVisibility(View.VISIBLE);

        showReason(showMsg);
    }

    /**
     * 页面停止或销毁时，若结果尚未通过页面按钮或系统返回键处理，则回调结果。
     *
     * @return 已通过页面按钮或系统返回键处理时返回false，否则返回true
     */
    private boolean reportResultIfNeeded() {
        // Returns false only when a button or the back key already handled the page. Otherwise it
        // reports once and returns true, even when no listener is registered. The success result
        // includes the user image, while the failure results carry an error with code, description
        // and reason.
        Logger.log(TAG, "checkIsNeedReturn");
        if (operated) {
            Logger.log(TAG, "click page btn,no more operates!");
            return false;
        }
        // Marked before the callback, so that onDestroy's isResultReturned check skips a second
        // report after onStop has already reported.
        verifyProcess.setResultReturned(true);

        if (isLocalError) {
            if (verifyProcess.getResultListener() != null) {
                VerifyResult verifyResult = new VerifyResult();
                verifyResult.setSuccess(false);
                verifyResult.setVerifyId(verifyProcess.getVerifyId());
                verifyResult.setSign(sign);
                verifyResult.setRiskInfo(riskInfo);
                verifyResult.setLiveRate(liveRate);
                verifyResult.setSimilarity(similarity);

                ResultCallbackInfo resultCallbackInfo = new ResultCallbackInfo();
                resultCallbackInfo.setDomain("WBFaceErrorDomainNativeProcess");
                resultCallbackInfo.setCode(faceCode);
                resultCallbackInfo.setDescription(showMsg);
                resultCallbackInfo.setReason(faceMsg);
                verifyResult.setError(resultCallbackInfo);
                verifyProcess.getResultListener().onFinish(verifyResult);
            } else {
                return true;
            }
        } else if (isUploadSuccess) {
            if (verifyProcess.getResultListener() != null) {
                VerifyResult verifyResult = new VerifyResult();
                verifyResult.setSuccess(true);
                verifyResult.setVerifyId(verifyProcess.getVerifyId());
                verifyResult.setSign(sign);
                verifyResult.setRiskInfo(riskInfo);
                verifyResult.setLiveRate(liveRate);
                verifyResult.setSimilarity(similarity);
                verifyResult.setUserImage(userImage);
                verifyResult.setError((ResultCallbackInfo) null);
                verifyProcess.getResultListener().onFinish(verifyResult);
            } else {
                return true;
            }
        } else {
            if (verifyProcess.getResultListener() != null) {
                VerifyResult verifyResult = new VerifyResult();
                verifyResult.setSuccess(false);
                verifyResult.setVerifyId(verifyProcess.getVerifyId());
                verifyResult.setSign(sign);
                verifyResult.setRiskInfo(riskInfo);
                verifyResult.setLiveRate(liveRate);
                verifyResult.setSimilarity(similarity);

                ResultCallbackInfo resultCallbackInfo = new ResultCallbackInfo();
                resultCallbackInfo.setDomain(domain);
                resultCallbackInfo.setCode(faceCode);
                resultCallbackInfo.setDescription(showMsg);
                resultCallbackInfo.setReason(faceMsg);
                verifyResult.setError(resultCallbackInfo);
                verifyProcess.getResultListener().onFinish(verifyResult);
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * 监听系统返回键：回调结果并关闭页面。
     */
    private void setupBackKeyListener() {
        // The fragment's root view must be focusable in touch mode and hold focus to receive key
        // events. This runs on every resume, so focus and the listener are set again each time the
        // page comes back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of the back key is handled, so one press reports once. The
                // key-down and other keys return false and pass through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!operated) {
                        operated = true;
                        // Unlike initView, success is checked before the local-error flag here. On
                        // the failure side, the domain is chosen by isLocalError instead.
                        if (isUploadSuccess) { // 表示提交成功
                            verifyProcess.setResultReturned(true);
                            if (verifyProcess.getResultListener() != null) {
                                VerifyResult verifyResult = new VerifyResult();
                                verifyResult.setSuccess(true);
                                verifyResult.setVerifyId(verifyProcess.getVerifyId());
                                verifyResult.setSign(sign);
                                verifyResult.setRiskInfo(riskInfo);
                                verifyResult.setLiveRate(liveRate);
                                verifyResult.setSimilarity(similarity);
                                verifyResult.setError((ResultCallbackInfo) null);
                                verifyProcess.getResultListener().onFinish(verifyResult);
                            }
                            // The success result is sent even with no attached activity. The
                            // method then returns without calling finish.
                            if (getActivity() == null) {
                                return true;
                            }
                        } else {
                            // With no activity, the failure path returns before reporting.
                            // operated is already true, so a later onStop will not report either.
                            if (getActivity() == null) {
                                return true;
                            }
                            verifyProcess.setResultReturned(true);
                            if (verifyProcess.getResultListener() != null) {
                                VerifyResult verifyResult = new VerifyResult();
                                verifyResult.setSuccess(false);
                                verifyResult.setVerifyId(verifyProcess.getVerifyId());
                                verifyResult.setSign(sign);
                                verifyResult.setRiskInfo(riskInfo);
                                verifyResult.setLiveRate(liveRate);
                                verifyResult.setSimilarity(similarity);
                                ResultCallbackInfo resultCallbackInfo = new ResultCallbackInfo();
                                resultCallbackInfo.setDomain(isLocalError ? "WBFaceErrorDomainNativeProcess" : domain);
                                resultCallbackInfo.setCode(faceCode);
                                resultCallbackInfo.setDescription(showMsg);
                                resultCallbackInfo.setReason(faceMsg);
                                verifyResult.setError(resultCallbackInfo);
                                verifyProcess.getResultListener().onFinish(verifyResult);
                            }
                        }
                        // Reached after either branch with an activity attached. The page closes
                        // and the key event is consumed.
                        getActivity().finish();
                        return true;
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the retry branch fills this bundle.
        Bundle bundle = new Bundle();
        if (v.getId() == R.id.complete_button) {
            Logger.log(TAG, "complete_button click:" + operated);
            // Guard against a second report. This covers a double tap and a click after the back
            // key.
            if (operated) {
                return;
            }
            operated = true;
            Logger.log(TAG, "complete_button click return");
            // Set before the callback so that onDestroy does not report again.
            verifyProcess.setResultReturned(true);
            if (verifyProcess.getResultListener() != null) {
                VerifyResult verifyResult = new VerifyResult();
                verifyResult.setSuccess(true);
                verifyResult.setVerifyId(verifyProcess.getVerifyId());
                verifyResult.setSign(sign);
                verifyResult.setRiskInfo(riskInfo);
                verifyResult.setLiveRate(liveRate);
                verifyResult.setSimilarity(similarity);
                verifyResult.setUserImage(userImage);
                verifyResult.setError((ResultCallbackInfo) null);
                verifyProcess.getResultListener().onFinish(verifyResult);
            }
            if (getActivity() == null) {
                return;
            }
        } else if (v.getId() == R.id.retry_button) {
            Logger.log(TAG, "retry_button click:" + operated);
            if (operated) {
                return;
            }
            operated = true;
            retryClicked = true;
            // The retry count lives in the VerifyProcess singleton, so it persists across the live
            // and result fragments. Example: an original count of 0 is stored as 1 and sent in the
            // stat event.
            int retryCount = verifyProcess.getRetryCount();
            Logger.log(TAG, "origin retryCount=" + retryCount);
            retryCount += 1;
            Logger.log(TAG, "after click retryCount=" + retryCount);
            verifyProcess.setRetryCount(retryCount);
            StatTracker.getInstance().reportEvent(getActivity(), "resultpage_retry_clicked", "retryCount=" + retryCount, null);
            bundle.putBoolean("isTryAgain", true);
            ((FaceVerifyActivity) (getActivity())).switchFragment(FaceVerifyActivity.FragmentType.FaceLiveFragment, bundle);
            return;
        } else if (v.getId() == R.id.exit_button) {
            Logger.log(TAG, "exit_button click:" + operated);
            if (operated) {
                return;
            }
            operated = true;
            // With no activity, the click returns without reporting.
            if (getActivity() == null) {
                return;
            }
            // Marked before the listener runs, so onDestroy skips a second report.
            verifyProcess.setResultReturned(true);
            if (isLocalError) {
                if (verifyProcess.getResultListener() != null) {
                    VerifyResult verifyResult = new VerifyResult();
                    verifyResult.setSuccess(false);
                    verifyResult.setVerifyId(verifyProcess.getVerifyId());
                    verifyResult.setSign(sign);
                    verifyResult.setRiskInfo(riskInfo);
                    verifyResult.setLiveRate(liveRate);
                    verifyResult.setSimilarity(similarity);
                    ResultCallbackInfo resultCallbackInfo = new ResultCallbackInfo();
                    resultCallbackInfo.setDomain("WBFaceErrorDomainNativeProcess");
                    resultCallbackInfo.setCode(faceCode);
                    resultCallbackInfo.setDescription(showMsg);
                    resultCallbackInfo.setReason(faceMsg);
                    verifyResult.setError(resultCallbackInfo);
                    verifyProcess.getResultListener().onFinish(verifyResult);
                } else {
                    getActivity().finish();
                    return;
                }
            } else {
                if (verifyProcess.getResultListener() != null) {
                    VerifyResult verifyResult = new VerifyResult();
                    verifyResult.setSuccess(false);
                    verifyResult.setVerifyId(verifyProcess.getVerifyId());
                    verifyResult.setSign(sign);
                    verifyResult.setRiskInfo(riskInfo);
                    verifyResult.setLiveRate(liveRate);
                    verifyResult.setSimilarity(similarity);
                    ResultCallbackInfo resultCallbackInfo = new ResultCallbackInfo();
                    resultCallbackInfo.setDomain(domain);
                    resultCallbackInfo.setCode(faceCode);
                    resultCallbackInfo.setDescription(showMsg);
                    resultCallbackInfo.setReason(faceMsg);
                    verifyResult.setError(resultCallbackInfo);
                    verifyProcess.getResultListener().onFinish(verifyResult);
                } else {
                    getActivity().finish();
                    return;
                }
            }
        } else {
            return;
        }
        // Reached only after the complete button, or after an exit that called the listener. Each
        // of these finishes the page.
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate");

        // Without arguments, both flags stay false and the server-failure view is chosen.
        if (getArguments() != null) {
            Bundle bundle = this.getArguments();
            // Keys are read as written by the sender. A missing boolean key reads as false, and a
            // missing string key reads as null.
            isUploadSuccess = bundle.getBoolean("FACE_UPLOAD_VERIFY_SUCCESS");
            isLocalError = bundle.getBoolean("faceLocalError");

            domain = bundle.getString("domain");
            showMsg = bundle.getString("faceShowMsg");
            faceCode = bundle.getString("faceCode");
            faceMsg = bundle.getString("faceMsg");
            sign = bundle.getString("sign");
            riskInfo = (RiskInfo) bundle.getSerializable("riskInfo");
            liveRate = bundle.getString("liveRate");
            similarity = bundle.getString("similarity");
            retryFlag = bundle.getString("isRetry");
            userImage = bundle.getString("userImage");
            Logger.log(TAG, "FaceResult收到的结果："
                    + "isUploadSuccess =" + isUploadSuccess
                    + "; isFaceLocalError=" + isLocalError
                    + "; domain=" + domain
                    + "; showMsg=" + showMsg
                    + "; faceCode=" + faceCode
                    + "; faceMsg=" + faceMsg
                    + "; sign=" + sign
                    + "; riskInfo=" + riskInfo
                    + "; liveRate=" + liveRate
                    + "; similarity=" + similarity
                    + "; retry=" + retryFlag);
        }
        // The shared instance supplies the listener, verify id, retry count and result-returned
        // flag used by every reporting path here.
        verifyProcess = VerifyProcess.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy");
        // Returns if any path, on this page or elsewhere, already reported the result.
        if (verifyProcess.isResultReturned()) {
            return;
        }

        if (reportResultIfNeeded()) {
            Logger.log(TAG, "onDestroy return");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume");
        // Registered here rather than once at creation, so key handling is restored after the page
        // returns to the foreground.
        setupBackKeyListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log(TAG, "onStop");
        // When the page stops without a button or back-key action, for example when the app is
        // sent to the background, the result is reported and the activity closes. This does not
        // check isResultReturned; it relies on operated and then sets the flag for onDestroy.
        if (reportResultIfNeeded()) {
            Logger.log(TAG, "onStop return");
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

    }
}
