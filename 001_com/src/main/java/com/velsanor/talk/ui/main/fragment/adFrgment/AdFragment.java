/*
 * Hosts a Baidu CPU content/ad feed inside a RelativeLayout. initPresenter reads the channel id
 * from the arguments and loads or creates a persistent 16-character user id. It then builds the
 * request parameters and the CpuAdView. initView places that view in the bound container,
 * centered, and asks it to load; it needs mCpuView to exist already, so initPresenter must run
 * before initView. The status listener's callbacks are empty except onLpContentStatus, which
 * formats the landing-page info map into a string.
 */
package com.velsanor.talk.ui.main.fragment.adFrgment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.utils.PreferenceUtils;

import java.util.Map;
import java.util.UUID;

public class AdFragment extends BaseFragment {
    public static final String TAG = AdFragment.class.getSimpleName();
    private static String DEFAULT_APPSID = "YOUR_APP_SID";
    private CpuLpFontSize mDefaultCpuLpFontSize = CpuLpFontSize.REGULAR;

    private CpuAdView mCpuView;

    @BindView(R.id.cpu_h5_view)
    RelativeLayout cpu_h5_view;

    private boolean isDarkMode = false;
    /**
     * Passed to the SDK as the "locknews" extra on every request.
     */
    private String mLocknews = "1";


    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int mChannelId;


    public AdFragment() {
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_cpu_ad_view;
    }

    @Override
    protected void initView() {
        initH5View();
        //配置完成后，直接调用sdk相关方法展示即可
        showSelectedCpuWebPage();
    }

    @Override
    public void initPresenter() {
        Bundle bundle=getArguments();

        if(bundle!=null)
            mChannelId=bundle.getInt("channelId");
        String cuid = PreferenceUtils.getString(getContext(), "OUTER_ID");
        if (TextUtils.isEmpty(cuid)) {
            // A random UUID without dashes is 32 hex characters; the first 16 are kept and saved
            // under "OUTER_ID", so later sessions reuse the same id instead of generating a new
            // one.
            cuid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            PreferenceUtils.put(getContext(), "OUTER_ID", cuid);
        }
        //创建request对象
        CPUWebAdRequestParam mCPUWebAdRequestParam = new CPUWebAdRequestParam.Builder()
                .setLpFontSize(mDefaultCpuLpFontSize) //设置详情页字体
                .setLpDarkMode(false)//设置详情页暗黑模式
                .setSubChannelId("181943") //设置 SubChannelId
                .setCityIfLocalChannel("")//设置城市，用于配合本地频道
                .setCustomUserId(cuid)//设置自定义用户id
                .addExtra("locknews", mLocknews)//透传字段
                .build();
        // The view is created here, not in initView, so it depends on the request built just above
        // and on the context being available at this point.
        mCpuView = new CpuAdView(getActivity(), DEFAULT_APPSID, mChannelId,
                mCPUWebAdRequestParam, new CpuAdView.CpuAdViewInternalStatusListener() {
            @Override
            public void loadDataError(String reason) {
            }

            @Override
            public void onContentImpression(String impressionContentNums) {
            }

            @Override
            public void onAdImpression(String impressionAdNums) {
            }

            @Override
            public void onContentClick() {
            }

            @Override
            public void onExitLp() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onLpContentStatus(Map<String, Object> info) {
                // Each key is appended only when its value has the expected type: Strings for
                // type, contentId and act, Integers for the rest. Absent or other-typed entries
                // are skipped. For example, type "news" and vprogress 30 give "type =
                // news,vprogress = 30". act uses two spaces after "=".
                if (info != null) {
                    Object type = info.get("type");
                    Object contentId = info.get("contentId");
                    Object act = info.get("act");
                    Object vduration = info.get("vduration");
                    Object vprogress = info.get("vprogress");
                    Object webContentH = info.get("webContentH");
                    Object webScroolY = info.get("webScroolY");
                    StringBuilder status = new StringBuilder();
                    if (type instanceof String) {
                        status.append("type = ");
                        status.append(type);
                    }
                    if (contentId instanceof String) {
                        status.append(",");
                        status.append("contentId");
                        status.append(" = ");
                        status.append(contentId);
                    }
                    if (act instanceof String) {
                        status.append(",");
                        status.append("act");
                        status.append(" =  ");
                        status.append(act);
                    }
                    if (vduration instanceof Integer) {
                        status.append(",");
                        status.append("vduration");
                        status.append(" =  ");
                        status.append(vduration);
                    }
                    if (vprogress instanceof Integer) {
                        status.append(",");
                        status.append("vprogress");
                        status.append(" = ");
                        status.append(vprogress);
                    }
                    if (webContentH instanceof Integer) {
                        status.append(",");
                        status.append("webContentH");
                        status.append(" = ");
                        status.append(webContentH);
                    }
                    if (webScroolY instanceof Integer) {
                        status.append(",");
                        status.append("webScroolY");
                        status.append(" = ");
                        status.append(webScroolY);
                    }
                }
            }
        });
    }

    private void initH5View() {
        // WRAP_CONTENT with CENTER_IN_PARENT centers the feed view in the container. The rule is
        // added in an instance initializer of an anonymous LayoutParams subclass. Adding a null
        // view here fails, which is why mCpuView must be built first.
        cpu_h5_view.addView(mCpuView,
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT)
                        {{addRule(RelativeLayout.CENTER_IN_PARENT);}});
    }

    private void showSelectedCpuWebPage() {
        // Skips the request when the view was never created; on success the SDK shows the content
        // itself.
        if (mCpuView != null) {
            //请求数据,请求成功，会直接展示
            mCpuView.requestData();
        }
    }
}
