// Stand-in for the Sealh web-news SDK page listener (cn.sealh.wapsdk.listener.WapStatusListener).
package cn.sealh.wapsdk.listener;

public interface WapStatusListener {
    void loadDataError();

    void onTitleChanged(String title);
}
