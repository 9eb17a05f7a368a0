// Stand-in for the Sealh web-news SDK reward listener (cn.sealh.wapsdk.listener.WapRewardListener).
package cn.sealh.wapsdk.listener;

public interface WapRewardListener {
    void onSuccess();

    void onError(int code, String message);
}
