// Stand-in for the IPD DSP ad SDK: the settings every request carries (common base of com.ipd.dsp.request.*).
package com.ipd.dsp.request;

public class DspAdRequest {
    public final String posId;
    public String appId;
    public boolean shakeable;
    public int shakeRequireForce;
    public boolean downloadConfirm;
    public boolean enableSlideView;
    public boolean disableFallingView;
    public int fetchTimeOut;
    public int adNum = 1;

    public DspAdRequest(String posId) {
        this.posId = posId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void isShakeable(boolean shakeable) {
        this.shakeable = shakeable;
    }

    public void setShakeRequireForce(int force) {
        this.shakeRequireForce = force;
    }

    public void isDownloadConfirm(boolean confirm) {
        this.downloadConfirm = confirm;
    }

    public void isEnableSlideView(boolean enable) {
        this.enableSlideView = enable;
    }

    public void isDisableFallingView(boolean disable) {
        this.disableFallingView = disable;
    }

    public void setFetchTimeOut(int seconds) {
        this.fetchTimeOut = seconds;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }
}
