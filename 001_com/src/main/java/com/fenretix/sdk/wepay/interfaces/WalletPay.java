/*
 * Static entry point for the wallet SDK that the host app calls to configure it, start wallet
 * operations and query certificate state. Configuration setters pass their values on to the
 * business API or the style API obtained from ServiceManager, and several of them record a user
 * behavior track point first. The evoke overloads all funnel into the six-argument version. It
 * validates the arguments, registers the optional result listener with EvokeResultMonitor,
 * dispatches to the business API and returns a small result map. Any validation failure goes
 * through evokeHandlerOnFailure instead. Certificate and device queries read from KeyStorage, and
 * the custom permission object is the only state this class holds itself.
 */
package com.fenretix.sdk.wepay.interfaces;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.FloatRange;

import com.fenretix.sdk.tracker.NetworkBehaviorTrackService;
import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.kernel.api.ServiceManager;
import com.fenretix.sdk.wepay.kernel.biz.EvokeResultMonitor;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.biz.bo.WalletPairBO;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate;
import com.fenretix.sdk.wepay.platform.decoration.WidgetDecoration;
import com.fenretix.sdk.wepay.platform.decoration.impl.WidgetDecorationImpl;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.sdk.wepay.widget.LoadingTip;
import com.fenretix.utils.annotation.Description;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 微包SDK标准接口
 *
 * @see OnEvokeResultListener
 * @see WalletPay#evoke(String, String, String, AuthType)
 * @see WalletPay#evoke(String, String, String, AuthType, OnEvokeResultListener)
 * @see WalletPay#addOnEvokeResultListener(OnEvokeResultListener)
 * @see WalletPay#removeOnEvokeResultListener(OnEvokeResultListener)
 */
@Description("微包SDK对外API")
public final class WalletPay {

    /**
     * Process-wide permission prompt content, starting from the SDK's own default. It is replaced
     * only by a non-null argument to setCustomPermission, so the getter never returns null.
     */
    private static CustomPermission sCustomPermission = new WbxSdkConstants.WbxCustomPermission();

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private WalletPay() {
        //do noting
    }

    /**
     * 设置WBx环境; 商户请忽略该函数,即使设置也将自动无效
     *
     * @param environment 环境名称
     */
    @Description("设置Wbx环境;商户请忽略该函数,即使设置也将自动无效")
    public static void setEnvironment(String environment) {
        // The raw environment string is tracked before it is converted, so an unexpected value
        // still appears in the track record.
        UserBehaviorTrackService.point(null, "设置环境", MapX.toMap(
                new Pair<>("environment", environment)
        ));
        // What gets logged and stored below is the converted enum, not the string the caller
        // passed.
        WbxSdkConstants.Environment e = WbxSdkConstants.Environment.toEnum(environment);
        PLogUtil.e("YOUS SETUP ENVIRONMENT: " + e);
        WbxSdkConstants.INSTANCE.setEnvironment(e);
    }

    /**
     * 是否开启Debug模式
     *
     * @param debug true表示开启,false表示不开启
     */
    @Description("是否开启Debug模式,ture开启/false关闭")
    public static void setDebug(boolean debug) {
        // Unlike most setters here, this one records no track point before forwarding.
        ServiceManager.getBizApi().setDebug(debug);
    }

    /**
     * 是否使用随机数字键盘;
     * true开启/false关闭
     */
    @Description("是否使用随机数字键盘;true开启/false关闭")
    public static void setRandomKeyboard(boolean random) {
        UserBehaviorTrackService.point(null, "设置随机数字键盘", MapX.toMap(
                new Pair<>("random", random)
        ));
        ServiceManager.getBizApi().setRandomKeyboard(random);
    }

    /**
     * 设置证书目录;
     * 具体接入方式文档说明;
     *
     * @see WalletPay#evoke(String, String, String, AuthType, OnEvokeResultListener, String)
     * @see WalletPay#evoke(String, String, String, AuthType)
     * @see WalletPay#evoke(String, String, String, AuthType, OnEvokeResultListener)
     *
     * @param dir 证书目录
     */
    @Description("设置证书目录; 具体使用请查看文档")
    public static void setCertificateDirectory(String dir) {
        UserBehaviorTrackService.point(null, "设置Cer证书目录", MapX.toMap(
                new Pair<>("dir", dir)
        ));
        // Kept in the SDK's global config rather than in the business API, where the evoke flows
        // linked from the Javadoc can read it.
        WbxSdkConstants.GlobalConfig.setCertificateDirectory(dir);
    }

    /**
     * 自定义权限申请提示内容
     */
    @Description("自定义权限申请提示内容")
    public static void setCustomPermission(CustomPermission customPermission) {
        // A null argument is silently ignored and the current permission object stays in place.
        if (customPermission != null) {
            WalletPay.sCustomPermission = customPermission;
        }
    }

    public static CustomPermission getCustomPermission() {
        return sCustomPermission;
    }

    /**
     * 设置默认密码验证类型
     */
    @Description("设置密码验证页面的验证方式")
    public static void setDefaultValidatePasswordType(PayAuthType type) {
        // The enum value itself goes into the track map under the key "type".
        UserBehaviorTrackService.point(null, "设置确认支付默认值", MapX.toMap(
                new Pair<>("type", type)
        ));
        ServiceManager.getBizApi().setDefaultValidatePasswordType(type);
    }

    /**
     * 获取默认密码验证类型
     */
    @Description("获取当前密码验证页面的验证方式")
    public static PayAuthType getDefaultValidatePasswordType() {
        return ServiceManager.getBizApi().getDefaultValidatePasswordType();
    }

    /**
     * 是否禁用敏感权限,ture禁用/false不禁用；
     * 禁用后, 收银台短信码支付方式, 不会自动获取短信验证码
     * true(禁用)后请在主工程Manifest.xml中添加以下内容
     * <uses-permission android:name="android.permission.READ_PHONE_NUMBERS"
     * tools:node="remove"/>
     * <uses-permission android:name="android.permission.RECEIVE_SMS"
     * tools:node="remove"/>
     */
    @Description(lines = {"是否禁用敏感权限,ture禁用/false不禁用；", "禁用后, 收银台短信码支付方式, 不会自动获取短信验证码", "true(禁用)后请在主工程Manifest.xml中添加以下内容", "<uses-permission android:name=\"android.permission.READ_PHONE_NUMBERS\" tools:node=\"remove\" />", "<uses-permission android:name=\"android.permission.RECEIVE_SMS\" tools:node=\"remove\" />"})
    public static void setDisableSensitivePermissions(boolean disable) {
        ServiceManager.getBizApi().setDisableSensitivePermissions(disable);
    }

    /**
     * 设置button与toolbar颜色
     *
     * @param buttonColor     按钮背景颜色
     * @param toolBarColor    Toolbar背景颜色
     * @param buttonTextColor 按钮文字颜色
     * @param toolbarTitle    Toolbar标题文字颜色
     * @deprecated 请使用 'setWidgetDecoration' 函数
     */
    @Deprecated
    @Description("方法已经弃用;设置button与toolbar颜色;请使用 'setWidgetDecoration' 函数;buttonColor(var0): 按钮背景颜色,toolBarColor(var1): Toolbar背景颜色,buttonTextColor(var2): 按钮文字颜色,toolBarTextColor(var3): Toolbar标题文字颜色")
    public static void setColor(
        String buttonColor,
        String toolBarColor,
        String buttonTextColor,
        String toolbarTitle
    ) {
        // Each pair of legacy colors becomes one decoration, with the button background and text
        // colors on BUTTON and the toolbar background and title colors on TITLE_BAR. Both are then
        // handed over together as one list.
        List<WidgetDecoration> wds = Arrays.asList(
            new WidgetDecorationImpl(
                WidgetCate.BUTTON,
                buttonColor,
                buttonTextColor
            ),
            new WidgetDecorationImpl(
                WidgetCate.TITLE_BAR,
                toolBarColor,
                toolbarTitle
            )
        );
        ServiceManager.getStyleApi().setWidgetDecoration(wds);
    }

    /**
     * 设置布局装饰.
     *
     * @param decorations WidgetDecoration列表
     */
    @Description("设置布局装饰;具体使用请查看文档")
    public static void setWidgetDecoration(List<WidgetDecoration> decorations) {
        ServiceManager.getStyleApi().setWidgetDecoration(decorations);
    }

    /**
     * Passes the dialog class, not an instance, to the style API.
     */
    @Description("设置自定义Loading弹窗;具体使用请查看文档")
    public static void setCustomLoading(Class<? extends AlertDialog> loading) {
        ServiceManager.getStyleApi().setCustomLoading(loading);
    }

    /**
     * 设置toolbar返回键样式
     * AUTO 自动设置
     * BLACK 黑色
     * WHITE 白色
     * luminanceLimit 自动设置才会生效 取值范围 0f~1f
     */

    @Description("设置toolbar返回键样式; AUTO 自动设置; BLACK 黑色; WHITE 白色")
    public static void setToolBarBackImg(ToolBarBackColorStyle toolBarBackColorStyle) {
        // Single-argument form for the BLACK and WHITE styles, which leaves any luminance limit to
        // the style API.
        ServiceManager.getStyleApi().setToolBarBackImg(toolBarBackColorStyle);
    }

    /**
     * Per its description, the limit only matters for AUTO: if the background luminance is below
     * the limit the icon is WHITE, otherwise BLACK. For example, a limit of 0.5 with luminance 0.3
     * gives WHITE.
     */
    @Description("设置toolbar返回键样式; AUTO 自动设置; BLACK 黑色; WHITE 白色; luminanceLimit 自动设置才会生效取值范围 0f~1f, luminance < limit ? WHITE : BLACK")
    public static void setToolBarBackImg(ToolBarBackColorStyle toolBarBackColorStyle, @FloatRange(from = 0.0, to = 1.0) float luminanceLimit) {
        ServiceManager.getStyleApi().setToolBarBackImg(toolBarBackColorStyle, luminanceLimit);
    }

    /**
     * 获取当前SDK版本号
     */
    @Description("获取当前SDK版本号")
    public static String getSdkVersion() {
        return ServiceManager.getBizApi().getSdkVersion();
    }

    /**
     * 调起业务
     *
     * @param merchantId 商户号
     * @param walletId   钱包Id
     * @param invokeCode 唤起的业务code值
     * @param token      唤起业务的token值
     */
    @Description(lines = {"唤起业务;具体使用请查看文档", "merchantId(var0) -> 商户商编.", "walletId(var1) -> 钱包Id.",
        "token(var2) -> 调起业务需要的token.", "source(var3) -> 调起业务的code.", "函数返回 Map<String, Object>",
        "业务检查通过，Map携带内容，{ \"result\" : \"SUCCESS\"}", "业务检查未通过，Map携带内容，{ \"result\" : \"FAILED\", \"cause\" : \"钱包初始化失败xxxxxxxx\"}"})
    public static Map<String, Object> evoke(String merchantId, String walletId, String token, AuthType invokeCode) {
        // Delegates with no listener, so the caller learns only the synchronous result map unless
        // a listener was added separately.
        return evoke(merchantId, walletId, token, invokeCode, null);
    }


    /**
     * 调起业务
     *
     * @param merchantId 商户号
     * @param walletId   钱包id
     * @param token      调起业务的token值
     * @param invokeCode 调起业务的code值
     * @param listener   注册调起业务结果监听
     */
    @Description(lines = {"唤起业务;具体使用请查看文档", "merchantId(var0) -> 商户商编.", "walletId(var1) -> 钱包Id.",
        "token(var2) -> 调起业务需要的token.", "source(var3) -> 调起业务的code.",
        "listener(var4) -> 注册唤起业务结果监听", "函数返回 Map<String, Object>", "业务检查通过，Map携带内容，{ \"result\" : \"SUCCESS\"}",
        "业务检查未通过，Map携带内容，{ \"result\" : \"FAILED\", \"cause\" : \"钱包初始化失败xxxxxxxx\"}"})
    public static Map<String, Object> evoke(String merchantId, String walletId, String token, AuthType invokeCode, OnEvokeResultListener listener) {
        // Delegates with a null requestId.
        return evoke(merchantId, walletId, token, invokeCode, listener, null);
    }

    /**
     * 调起业务
     *
     * @param merchantId 商户号
     * @param walletId   钱包id
     * @param token      调起业务的token值
     * @param invokeCode 调起业务的code值
     * @param listener   注册调起业务结果监听
     * @param requestId  唯一标识(后台查询业务使用)
     */
    @Description(lines = {"唤起业务;具体使用请查看文档", "merchantId(var0) -> 商户商编.",
        "walletId(var1) -> 钱包Id.", "token(var2) -> 调起业务需要的token.",
        "source(var3) -> 调起业务的code.", "listener(var4) -> 注册唤起业务结果监听",
        "requestId(var5) -> 唯一标识，后台查询业务使用",
        "函数返回 Map<String, Object>",
        "业务检查通过，Map携带内容，{ \"result\" : \"SUCCESS\"}",
        "业务检查未通过，Map携带内容，{ \"result\" : \"FAILED\", \"cause\" : \"钱包初始化失败xxxxxxxx\"}"})
    public static Map<String, Object> evoke(String merchantId, String walletId, String token, AuthType invokeCode, OnEvokeResultListener listener, String requestId) {
        // The track point is recorded before any validation, so rejected calls are tracked too; a
        // null invokeCode is tracked under an empty name.
        UserBehaviorTrackService.point(ObjectX.safeRun(invokeCode, AuthType::name, ""), "期望唤起业务");
        // Checks run in a fixed order and only the first failure is reported. A null invokeCode
        // reaches the listener with a null evoke type.
        if (invokeCode == null) {
            return evokeHandlerOnFailure(listener, null, "钱包初始化失败,检查你设置的参数是否正确");
        }
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(merchantId)) {
            return evokeHandlerOnFailure(listener, invokeCode, "钱包初始化失败,商户编号不能为空");
        }
        if (TextUtils.isEmpty(walletId)) {
            return evokeHandlerOnFailure(listener, invokeCode, "钱包初始化失败,钱包id不能为空");
        }
        // Token is required except for MANUAL_CHECK_CER, INSTALL_CERT, AUTH_PERSON and
        // ACCESS_OWN_PAYCODE. For example, INSTALL_CERT with an empty token passes this check,
        // while any other type with an empty token fails here.
        if (TextUtils.isEmpty(token) &&
            AuthType.MANUAL_CHECK_CER != invokeCode &&
            AuthType.INSTALL_CERT != invokeCode &&
            AuthType.AUTH_PERSON != invokeCode &&
            AuthType.ACCESS_OWN_PAYCODE != invokeCode) {
            String cause = "钱包初始化失败,token不能为空";
            return evokeHandlerOnFailure(listener, invokeCode, cause);
        }

        // The token is written to the debug log only when debug mode is on.
        if (WbxSdkConstants.GlobalConfig.isDebug()) {
            DebugLogUtils.i(String.format(Locale.CHINA, "merchantId=%s, walletId=%s, token=%s, source=%s", merchantId, walletId, token, invokeCode));
        }

        // The listener is added before the business call is dispatched, so a result reported by
        // that call can reach it. It stays registered until removeOnEvokeResultListener is called.
        if (listener != null) {
            EvokeResultMonitor.getInstance().addOnEvokeResultListener(listener);
        }
        ServiceManager.getBizApi().evoke(merchantId, walletId, token, invokeCode, requestId);
        // SUCCESS only means the argument checks passed and the call was handed to the business
        // API; the real outcome arrives through the listener.
        return MapX.toMap(new Pair<>("result", EvokeResultStatus.SUCCESS));
    }

    /**
     * Logs the cause and builds the FAILED map returned by evoke. On this path the listener is not
     * registered with the monitor but notified directly, once.
     */
    private static Map<String, Object> evokeHandlerOnFailure(OnEvokeResultListener listener, AuthType evokeType, String cause) {
        PLogUtil.e(cause);
        if (listener != null) {
            // The callback is posted to the UI thread and carries Status.FAIL with the same cause
            // text that the returned map holds.
            AndroidX.runOnUiThread(() -> EvokeResultMonitor.getInstance().triggerOnEvokeResult(listener, evokeType, Status.FAIL, cause));
        }
        // The FAILED map has two entries, result and cause, whereas the success map has only
        // result.
        return MapX.toMap(new Pair<>("result", EvokeResultStatus.FAILED), new Pair<>("cause", cause));
    }

    /**
     * 获取微包产生的设备编号
     *
     * @return 设备编号
     */
    @Description("微包生成的设备编号")
    public static String getDeviceNumber() {
        // Reads the device number that KeyStorage holds.
        return KeyStorage.getInstance().getDeviceNumber();
    }

    /**
     * 数字证书文件是否存在
     *
     * @return true存在, false反之
     */
    @Description("数字证书文件是否存在")
    public static boolean existsPrivateKeyCerFile() {
        // Checks the certificate for the wallet pair currently held in KeyStorage by passing its
        // ids to the two-argument form.
        WalletPairBO wallet = KeyStorage.getInstance().getWallet();
        return existsPrivateKeyCerFile(wallet.getMerchantId(), wallet.getWalletId());
    }

    /**
     * 数字证书文件是否存在
     *
     * @return true存在, false反之
     */
    @Description("数字证书文件是否存在;merchantId(var0): 商编, walletId(var1): 钱包")
    public static boolean existsPrivateKeyCerFile(String merchantId, String walletId) {
        // A null walletId falls back to the parameterless check and ignores merchantId. An empty
        // walletId is not null and takes the pair-based path below.
        if (walletId == null) {
            return KeyStorage.getInstance().checkPfx().isRight();
        }

        // Checks the certificate for the explicit merchant and wallet pair.
        return KeyStorage.getInstance().checkPfx(new WalletPairBO(merchantId, walletId));
    }

    /**
     * 获取无需屏幕适配的名单
     */
    @Description("无需屏幕适配名单")
    public static Collection<Class<? extends Activity>> notRequiredScreenAdaptList() {
        // The list comes straight from the business API.
        return ServiceManager.getBizApi().notRequiredScreenAdaptList();
    }

    /**
     * 关闭附着在页面的Loading弹窗
     */
    @Description("关闭附着在页面的Loading弹窗")
    public static void dismissLoading(Activity activity) {
        // Hides the loading dialog that LoadingTip shows for this activity.
        LoadingTip.getInstance().hide(activity);
    }

    /**
     * 注册唤起业务结果监听
     *
     * @param evokeResultListener OnEvokeResultListener
     * @see WalletPay#evoke(String, String, String, AuthType, OnEvokeResultListener)
     * @see OnEvokeResultListener
     */
    @Description("注册唤起业务结果监听")
    public static void addOnEvokeResultListener(OnEvokeResultListener evokeResultListener) {
        // A null listener is ignored; this adds to the same monitor that evoke uses.
        if (evokeResultListener != null) {
            EvokeResultMonitor.getInstance().addOnEvokeResultListener(evokeResultListener);
        }
    }

    /**
     * 注销唤起业务结果监听
     *
     * @param evokeResultListener OnEvokeResultListener
     * @see OnEvokeResultListener
     * @see WalletPay#evoke(String, String, String, AuthType, OnEvokeResultListener)
     */
    @Description("注销唤起业务结果监听")
    public static void removeOnEvokeResultListener(OnEvokeResultListener evokeResultListener) {
        // A null listener is ignored.
        if (evokeResultListener != null) {
            EvokeResultMonitor.getInstance().removeOnEvokeResultListener(evokeResultListener);
        }
    }

    /**
     * 清除钱包缓存
     */
    @Description("清除钱包缓存")
    public static void clearWalletCache() {
        // The track point is recorded before the cache is cleared.
        UserBehaviorTrackService.point("清除钱包缓存");
        ServiceManager.getBizApi().clearWalletCache();
    }

    /**
     * 删除数字证书(非商户的商编证书);
     * 具体使用请查看文档；
     * merchantId(var0)：商编,
     * walletId(var1)：钱包ID
     *
     * @return 删除操作结果
     */
    @Description("删除数字证书(非商户的商编证书);具体使用请查看文档；merchantId(var0)：商编, walletId(var1)：钱包ID")
    public static Map<String, Object> deleteCert(String merchantId, String walletId) {
        // Only the wallet id is tracked, not the merchant id.
        UserBehaviorTrackService.point(null, "删除证书", MapX.toMap(
                new Pair<>("walletId", walletId)
        ));
        // The business API's result map is returned unchanged.
        return ServiceManager.getBizApi().deleteCer(new WalletPairBO(merchantId, walletId));
    }

    /**
     * 清除日志追踪记录
     * <p>
     * 日志内容不对外公布，仅作为协助线上问题排查使用
     * 功能开启需要商户联系技术支持并且提供需要排查的钱包ID与商编ID
     */
    @Description(lines = {"清除日志追踪记录", "日志内容不对外公布，仅作为协助线上问题排查使用", "功能开启需要商户联系技术支持并且提供需要排查的钱包ID与商编ID"})
    public static void clearTrackPointRecord() {
        // Clears both the network and the user behavior track records.
        NetworkBehaviorTrackService.clearRecord();
        UserBehaviorTrackService.clearRecord();
    }

    /**
     * Returns whatever result object WbxContext currently holds, without tracking or conversion.
     */
    public static Object getResultObject() {
        return WbxContext.getInstance().getResultObject();
    }
}
