/*
 * Turns wallet payment requests posted by an Observable into chains of business steps. It also
 * gets runtime permissions on the top activity first. update() accepts only a Pair of EvokeCode
 * and EvokeBO, builds a permission list for the device's API level, and then calls
 * dispatchBusinessEvoke. When the network is up, dispatchBusinessEvoke hands the rest to a single
 * background HandlerThread. There, checkCompliance syncs the wallet held in the KeyStorage
 * singleton with the requested one and checks whether the stored certificate can be used. When
 * needed it queries the server for the required auth items, then gives a BusinessBinaryTree or
 * node list to BusinessControllerImpl. Failures reach the caller through EvokeResultMonitor, keyed
 * by the AuthType of the EvokeCode.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.permissions.GrantPermissionStatus;
import com.fenretix.permissions.Permission;
import com.fenretix.permissions.PermissionGroup;
import com.fenretix.permissions.PermissionSettings;
import com.fenretix.sdk.tracker.NetworkBehaviorTrackService;
import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.domain.bean.AgreementResultBean;
import com.fenretix.sdk.wepay.domain.bean.AvailBankCardType;
import com.fenretix.sdk.wepay.domain.bean.BaseAuthResultBean;
import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.domain.bean.CardType;
import com.fenretix.sdk.wepay.domain.bean.PaycodeAuthItemsResultBean;
import com.fenretix.sdk.wepay.domain.bean.PaymentModel;
import com.fenretix.sdk.wepay.domain.bean.ValidateAndQueryInfoResultBean;
import com.fenretix.sdk.wepay.domain.bo.ValidateTokenBO;
import com.fenretix.sdk.wepay.interfaces.AuthType;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.kernel.biz.bo.BindCardStatus;
import com.fenretix.sdk.wepay.kernel.biz.bo.CertStatus;
import com.fenretix.sdk.wepay.kernel.biz.bo.CurrentPaymentBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokePlusBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.PaymentAccountBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.UserBO;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.network.WbxDnsResolver;
import com.fenretix.sdk.wepay.network.WePayApi;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.sdk.wepay.utlis.NetUtils;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.StringX;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.function.Function;
import com.fenretix.utils.function.Function1;
import com.fenretix.utils.property.Lazy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <pre>
 *     描述 : 操作中转上下文中转器
 * </pre>
 */

@SuppressWarnings({"ConstantConditions", "Convert2streamapi"})
public final class BusinessObserver implements Observer {

    // Lock for the compare-and-replace of the stored wallet in checkCompliance. The comparison
    // runs again inside the lock, so only the first caller that still sees a different wallet
    // clears the cache and logs the deletion.
    private final Object SYMBOL = new Object();
    // Tracks whether a denial has already triggered the hint dialog. A second denial in a row is
    // then treated as a grant instead of prompting again. It is reset to false only by the granted
    // callback and by the third request callback.
    private final AtomicBoolean mAtomicDeniedBool = new AtomicBoolean(false);
    // Volatile so that the double-checked locking in getInstance never hands out a half-built
    // instance.
    private static volatile BusinessObserver instance;
    // Posts to one background looper, so the blocking API calls in checkCompliance run off the
    // caller's thread, one task at a time in post order.
    private final Handler asyncHandler;
    // The API client is built on the first getValue() call and reused by every later request.
    private final Lazy<WePayApi> kApiLazy = new Lazy<>(() -> new WePayApi(BusinessObserver.class));

    private BusinessObserver() {
        HandlerThread handlerThread = new HandlerThread(":BUSINESS_WORK_HANDLER", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper(), which returns null for a thread that is
        // not alive.
        handlerThread.start();
        asyncHandler = new Handler(handlerThread.getLooper());
    }

    // Double-checked locking: the lock is taken only while no instance exists, and the second null
    // test stops two racing callers from each creating one.
    public static BusinessObserver getInstance() {
        if (instance == null) {
            synchronized (BusinessObserver.class) {
                if (instance == null) {
                    instance = new BusinessObserver();
                }
            }
        }
        return instance;
    }

    private Context getApplicationContext() {
        return WbxContext.getInstance().getApplicationContext();
    }

    @Nullable
    private Activity getPeekActivity() {
        // May be null when no activity is tracked. update() then drops the event.
        return WbxContext.getInstance().peekActivity();
    }

    // Any payload other than a Pair of EvokeCode and EvokeBO is ignored without a callback, as is
    // any event that arrives while no live activity is on top.
    @Override
    public void update(Observable o, Object arg1) {
        if (o == null || arg1 == null) return;
        Activity activity = getPeekActivity();
        if (activity == null || activity.isFinishing()) return;

        if (!(arg1 instanceof Pair)) {
            return;
        }
        Pair<?, ?> arg = (Pair<?, ?>) arg1;
        if (!(arg.first instanceof EvokeCode)) {
            return;
        }
        if (!(arg.second instanceof EvokeBO)) {
            return;
        }
        final EvokeCode code = (EvokeCode) arg.first;
        final EvokeBO bo = (EvokeBO) arg.second;

        // Storage is always requested; the other entries depend on config and API level. On API 30
        // with sensitive permissions enabled the list is storage, READ_PHONE_NUMBERS,
        // ACCESS_FINE_LOCATION. On API 29 READ_PHONE_STATE is added as well. On API 33 it is
        // storage, READ_PHONE_NUMBERS, BLUETOOTH_CONNECT, NEARBY_WIFI_DEVICES.
        final List<Permission> permissions = new ArrayList<>(Collections.singletonList(Permission.storage()));
        if (!WbxSdkConstants.GlobalConfig.isDisableSensitivePermissions()) {
            permissions.add(Permission.READ_PHONE_NUMBERS);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            permissions.add(Permission.READ_PHONE_STATE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Permission.BLUETOOTH_CONNECT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Permission.NEARBY_WIFI_DEVICES);
        } else {
            permissions.add(Permission.ACCESS_FINE_LOCATION);
        }

        // Only when the permission library reports that a rationale should be shown is a request
        // made, and the evoke then goes ahead only on GRANT. Otherwise the evoke is dispatched at
        // once with no request.
        boolean shouldShowRequestPermissionRationale =
                PermissionSettings.INSTANCE.shouldShowRequestPermissionRationale(activity, permissions);
        if (shouldShowRequestPermissionRationale) {
            grantPermission(activity, permissions, status -> {
                if (status == GrantPermissionStatus.GRANT) {
                    dispatchBusinessEvoke(code, bo);
                }
            });
        } else {
            dispatchBusinessEvoke(code, bo);
        }
    }

    // Network state and private-key presence are read on the calling thread before anything is
    // posted. The posted task therefore acts on the state as it was at dispatch time.
    private void dispatchBusinessEvoke(final EvokeCode evokeCode, final EvokeBO evokeBO) {
        UserBehaviorTrackService.point(null, "运行时权限申请成功");
        final boolean isNetworkAvailable = NetUtils.isNetworkAvailable(getApplicationContext());
        final boolean hasPriKey = KeyStorage.getInstance().checkPfx(evokeBO.getWallet());
        final boolean accessMyPayCode = (evokeCode == EvokeCode.ACCESS_OWN_PAYCODE);
        if (isNetworkAvailable) {
            asyncHandler.post(() -> {
                checkCompliance(evokeCode, evokeBO);
            });
        } else {

            // 无网络时仅允许已有证书的钱包离线打开我的付款码
            if (accessMyPayCode && !TextUtils.isEmpty(evokeBO.getWallet().getWalletId()) && hasPriKey) {
                asyncHandler.post(() -> {
                    // checkCompliance is skipped offline, and it is where the wallet is normally
                    // stored. So the wallet is set here before the single-node tree is built.
                    KeyStorage.getInstance().setWallet(evokeBO.getWallet());
                    BusinessBinaryTree tree = new BusinessBinaryTree<>(new BusinessNode(evokeCode, evokeBO));
                    BusinessControllerImpl controller = new BusinessControllerImpl(tree);
                });
            } else {
                // The failure reaches a listener only if this EvokeCode maps to an AuthType (see
                // callback).
                callbackWithFailed(evokeCode, getApplicationContext().getString(R.string.wbx_sdk_network_abnormal));
            }
        }
    }

    // Runs on the background handler thread. Branches are tried in order: AUTO_CHECK_CER, then
    // INSTALL_CERT, then a usable stored certificate, and otherwise the install-certificate chain.
    // Only the third branch may call the server.
    private void checkCompliance(final EvokeCode evokeCode, final EvokeBO evokeBO) {

        // 钱包是否变更
        if (!KeyStorage.getInstance().getWallet().equals(evokeBO.getWallet())) {
            synchronized (SYMBOL) {
                // A different wallet means the caller switched accounts. Cached key material is
                // cleared and delete events are logged for the new wallet id before that wallet
                // becomes the stored one.
                if (!KeyStorage.getInstance().getWallet().equals(evokeBO.getWallet())) {
                    KeyStorage.getInstance().clearCache();
                    // 网络行为日志-删除钱包
                    NetworkBehaviorTrackService.deleteWallet(evokeBO.getWallet().getWalletId(), false);
                    // 用户行为日志-删除钱包
                    UserBehaviorTrackService.deleteWallet(evokeBO.getWallet().getWalletId(), false);
                    KeyStorage.getInstance().setWallet(evokeBO.getWallet());
                }
            }
        }
        KeyStorage.getInstance().setRequestId(evokeBO.getRequestId());

        final boolean isAuto = (evokeCode == EvokeCode.AUTO_CHECK_CER);
        final boolean isCheckCer = (evokeCode == EvokeCode.MANUAL_CHECK_CER);

        if (isAuto) {
            UserBehaviorTrackService.point(evokeCode.name(), "执行自动安装证书流程");
            // Automatic flow, in this order: the evoke itself, then pay-password setup, then
            // ID-card photo authentication, all sharing the same EvokeBO.
            BusinessControllerImpl controller = new BusinessControllerImpl(Arrays.asList(new BusinessNode(evokeCode, evokeBO),
                    new BusinessNode(EvokeCode.SETUP_PAY_PASSWORD, evokeBO),
                    new BusinessNode(EvokeCode.AUTH_IDCARD_PIC, evokeBO)));
        } else if (evokeCode == EvokeCode.INSTALL_CERT) {
            UserBehaviorTrackService.point(evokeCode.name(), "需要执行手动安装证书流程");
            // The copy overrides only certStatus with INSTALL, and both nodes share it.
            final EvokeBO cloneBo = evokeBO.copy(MapX.toMap(new Pair("certStatus", CertStatus.INSTALL)));
            BusinessControllerImpl controller = new BusinessControllerImpl(Arrays.asList(new BusinessNode(evokeCode, cloneBo), new BusinessNode(EvokeCode.AUTH_USER, cloneBo)));
        } else if ((KeyStorage.getInstance().checkPfx().isRight() && KeyStorage.getInstance().enableCert())) {
            BusinessBinaryTree<BusinessNode> tree = null;
            EvokeBO cloneBo = evokeBO;
            // Defaults to SAFE. VERIFY_CERT changes it to UPDATE and still falls through to the
            // server query, because tree stays null.
            CertStatus certStatus = CertStatus.SAFE;
            if (evokeCode == EvokeCode.VERIFY_CERT) {
                certStatus = CertStatus.UPDATE;
            } else if (isCheckCer) {
                // A manual certificate check with a usable certificate succeeds at once with an
                // empty message, and no controller is built.
                callback(evokeCode, Status.SUCCESS, StringX.empty());
                return;
            } else if (evokeCode == EvokeCode.AUTH_PERSON) {
                tree = new BusinessBinaryTree<>(new BusinessNode(evokeCode, evokeBO));
                tree.push(Collections.singletonList(new BusinessNode(EvokeCode.AUTH_PERSON, evokeBO)), false, null);
            } else if (evokeCode == EvokeCode.WEB_PAY) {
                // AUTH_PERSON and WEB_PAY build their tree here. The non-null tree skips the
                // server query below.
                tree = new BusinessBinaryTree<>(new BusinessNode(evokeCode, evokeBO));
            }

            if (tree == null) {

                // Shared failure handler; every branch returns null, so any request failure leaves
                // bean null and leads to the fallback below.
                Function1<String, Failure, BaseAuthResultBean> f = (tip, failure) -> {
                    if (failure instanceof Failure.NetworkConnectionError || failure instanceof Failure.UnknownError) {
                        // 网络链接异常自动切换DNS解析
                        WbxDnsResolver.runSwitchResolver();
                    }
                    // For EJ0000998 and EM0000998 no failure callback fires. bean is still null,
                    // though, so the fallback check runs all the same.
                    if (failure instanceof Failure.WbxResultError && (
                            (ErrorCode.EJ0000998 == ((Failure.WbxResultError) failure).getErrorEnum()) ||
                                    (ErrorCode.EM0000998 == ((Failure.WbxResultError) failure).getErrorEnum()))) {
                        // 此类错误不回调失败
                        return null;
                    }
                    if (failure instanceof Failure.NotFoundPrivateKeyError) {
                        // 找不到证书就执行清空缓存
                        KeyStorage.getInstance().clearCache();
                    }
                    // 行为上报-获取我的付款码请求失败
                    UserBehaviorTrackService.point(evokeCode.name(), "获取我的付款码验证认证集失败"
                            , null, null, MapX.toMap(Pair.create("cause", failure.getCause()), Pair.create("tip", tip)));
                    callbackWithFailed(evokeCode, failure.getCause());
                    return null;
                };
                BaseAuthResultBean bean = null;
                // The pay-code evoke asks for its auth items; every other code validates the
                // EvokeBO token. Either success result is passed on unchanged as a
                // BaseAuthResultBean.
                if (evokeCode == EvokeCode.ACCESS_OWN_PAYCODE) {
                    UserBehaviorTrackService.point(evokeCode.name(), "准备发起我的付款码验证认证集请求");
                    bean = kApiLazy.getValue()
                            .paycodeAuthSource()
                            .either((Function<Failure, BaseAuthResultBean>) it -> f.apply("获取我的付款码验证认证集失败", it),
                                    (Function<PaycodeAuthItemsResultBean, BaseAuthResultBean>) it -> it);
                } else {
                    UserBehaviorTrackService.point(evokeCode.name(), "准备发起验证Token请求");
                    bean = kApiLazy.getValue()
                            .validateAndQueryInfo(new ValidateTokenBO(evokeBO.getToken()))
                            .either((Function<Failure, BaseAuthResultBean>) it -> f.apply("验证Token请求失败", it),
                                    (Function<ValidateAndQueryInfoResultBean, BaseAuthResultBean>) it -> it);
                }

                // 请求失败时, 若证书不可用则回退到安装证书流程
                if (bean == null) {
                    // If the certificate still passes, the step is only logged and the method
                    // stops; any failure has already been reported through f. Otherwise the same
                    // INSTALL_CERT, AUTH_USER, TOKEN_VALIDATE chain as the final branch is built.
                    if (KeyStorage.getInstance().checkPfx().isRight() && KeyStorage.getInstance().enableCert()) {
                        UserBehaviorTrackService.point(evokeCode.name(), "验证Token请求失败");
                    } else {
                        EvokeBO installEvokeBO = evokeBO.copy(MapX.toMap(new Pair("certStatus", CertStatus.INSTALL)));
                        BusinessBinaryTree<BusinessNode> newTree = new BusinessBinaryTree<>(new BusinessNode(evokeCode, evokeBO));
                        newTree.push(Arrays.asList(
                                new BusinessNode(EvokeCode.INSTALL_CERT, installEvokeBO),
                                new BusinessNode(EvokeCode.AUTH_USER, installEvokeBO),
                                new BusinessNode(EvokeCode.TOKEN_VALIDATE, installEvokeBO, false, true)
                        ), false, null);
                        new BusinessControllerImpl(newTree);
                    }
                    return;
                } else {
                    UserBehaviorTrackService.point(evokeCode.name(), "验证Token请求成功");
                    // The certStatus here is SAFE, or UPDATE for VERIFY_CERT. copyEvoke then adds
                    // the payment and user data from the server result.
                    cloneBo = copyEvoke(evokeCode, evokeBO.copy(MapX.toMap(new Pair("certStatus", certStatus))), bean);
                    final EvokeBO finalCloneBo = cloneBo;
                    final List<BusinessNode> nodeList = new ArrayList<>();
                    final AtomicBoolean hasAuthPerson = new AtomicBoolean(false);
                    if (bean.getAuthItems() != null && !bean.getAuthItems().isEmpty()) {
                        // Each server auth item becomes a node flagged (true, true), and items
                        // mapping to EvokeCode.NONE are dropped. Example: items mapping to
                        // AUTH_PERSON and NONE, with a password set, give nodes [AUTH_PERSON,
                        // TOKEN_VALIDATE].
                        nodeList.addAll(ListX.mapNotNull(bean.getAuthItems(), it -> {
                            EvokeCode code = EvokeCode.toEvokeCode(it);
                            if (code == EvokeCode.NONE) return null;
                            if (code == EvokeCode.AUTH_PERSON) hasAuthPerson.set(true);
                            return new BusinessNode(code, finalCloneBo, true, true);
                        }));
                    }

                    // 钱包未设置支付密码
                    if (!bean.isHasPassword()) {
                        // With no password, password setup and then a closing TOKEN_VALIDATE node
                        // flagged (false, true) are appended after all auth-item nodes. With a
                        // password, TOKEN_VALIDATE is added only if an AUTH_PERSON item was seen.
                        nodeList.add(new BusinessNode(EvokeCode.SETUP_PAY_PASSWORD, finalCloneBo, true, true));
                        final BusinessNode termialNode = new BusinessNode(EvokeCode.TOKEN_VALIDATE, finalCloneBo, false, true);
                        nodeList.add(termialNode);
                    } else if (hasAuthPerson.get()) {
                        final BusinessNode termialNode = new BusinessNode(EvokeCode.TOKEN_VALIDATE, finalCloneBo, false, true);
                        nodeList.add(termialNode);
                    }
                    tree = new BusinessBinaryTree<>(new BusinessNode(evokeCode, finalCloneBo));
                    // When the list is empty (no auth items, password set), the tree holds just
                    // the root node.
                    if (!nodeList.isEmpty()) {
                        tree.push(nodeList, false, null);
                    }
                }
            }

            // tree is non-null here: set directly for AUTH_PERSON and WEB_PAY, or built from a
            // successful server result. Every failure path has returned earlier.
            BusinessControllerImpl controller = new BusinessControllerImpl(tree);
        } else {
            // 执行安装证书流程
            EvokeBO installEvokeBO = evokeBO.copy(MapX.toMap(new Pair("certStatus", CertStatus.INSTALL)));
            BusinessBinaryTree<BusinessNode> tree = new BusinessBinaryTree<>(new BusinessNode(evokeCode, evokeBO));
            tree.push(Arrays.asList(
                    new BusinessNode(EvokeCode.INSTALL_CERT, installEvokeBO),
                    new BusinessNode(EvokeCode.AUTH_USER, installEvokeBO),
                    new BusinessNode(EvokeCode.TOKEN_VALIDATE, installEvokeBO, false, true)
            ), false, null);
            new BusinessControllerImpl(tree);
        }
    }

    // Picks the overload by result type. Any bean that is not a ValidateAndQueryInfoResultBean is
    // cast to PaycodeAuthItemsResultBean, so only these two types can be handled.
    private EvokeBO copyEvoke(final @NonNull EvokeCode evokeCode, final @NonNull EvokeBO cloneBo, final @NonNull BaseAuthResultBean bean) {
        if (bean instanceof ValidateAndQueryInfoResultBean) {
            return copyEvoke(evokeCode, cloneBo, (ValidateAndQueryInfoResultBean) bean);
        } else {
            return copyEvoke(cloneBo, (PaycodeAuthItemsResultBean) bean);
        }
    }

    // Builds the payment and user context from a token validation result and stores it, with the
    // pay modes, in a copy of cloneBo.
    private EvokeBO copyEvoke(final @NonNull EvokeCode evokeCode, final @NonNull EvokeBO cloneBo,
                              final @NonNull ValidateAndQueryInfoResultBean singleData) {
        String balanceValue = singleData.toBalanceValue();
        // 按可用金额调整卡片余额类型
        List<CardBean> bindCardList = ListX.map(singleData.getBindCards(),
                it -> it.copyBeanByBalanceType(singleData.toAmountValue()));
        final PaymentAccountBO paymentAccountBO = new PaymentAccountBO(
                singleData.getAmount(),
                singleData.toAmountValue(),
                singleData.toBalance(),
                balanceValue,
                singleData.getPaymentModel() == PaymentModel.BALANCE,
                singleData.getAvailBankCardType() == AvailBankCardType.ALL,
                singleData.toFeeAmount(),
                bindCardList,
                singleData.getPaymentModel());

        // 当前支付方式取第一张可用卡（可能为余额）
        CardBean payCard = ListX.find(bindCardList, CardBean::isUsable);
        // ALL means no usable card was found. The first usable card gives BANK_CARD, unless its
        // type is BALANCE, which gives BALANCE. Example: cards [unusable bank, usable balance]
        // give BALANCE and the balance card's id.
        PaymentModel model = PaymentModel.ALL;
        if (payCard != null) {
            if (payCard.getBankCardType() != CardType.BALANCE) {
                model = PaymentModel.BANK_CARD;
            } else {
                model = PaymentModel.BALANCE;
            }
        }
        final CurrentPaymentBO current = new CurrentPaymentBO(
                model,
                "",
                "",
                ObjectX.safeRun(payCard, CardBean::getId, ""),
                "",
                "",
                "",
                singleData.getOnlinePayOrder().getRemark(),
                singleData.getAppPayOrder().getRemark(),
                false,
                false,
                BindCardStatus.UNKNOWN,
                singleData.getAppPayOrder().getSubsidyTips()
        );
        final UserBO userBO = new UserBO(singleData.getWallet().getNameDesc(),
                singleData.getWallet().getMobileDesc(),
                singleData.getWallet().getIdCardNoDesc(), "");
        final EvokePlusBO plusBO = new EvokePlusBO(paymentAccountBO, userBO, singleData.getWalletSafety(), current, AgreementResultBean.nullable());
        // originPayMode always keeps the server's auth type. payMode is changed to KAPTCHA_AUTH
        // only for cash-counter codes whose selected card needs a captcha; otherwise it equals the
        // server value.
        final EvokeBO newEvokeBO = cloneBo.copy(MapX.toMap(
                new Pair("originPayMode", singleData.getPayAuthType()),
                new Pair("payMode", payCard != null && payCard.isNeedKaptcha() && evokeCode.isCashCounterBiz() ? PayAuthTypeBizProxy.KAPTCHA_AUTH : singleData.getPayAuthType()),
                new Pair("plusBO", plusBO)
        ));
        return newEvokeBO;
    }

    // A pay-code result has no payment account or current payment, so nullable placeholders fill
    // them. Only the user data and the free-password wallet safety come from the server.
    private EvokeBO copyEvoke(final @NonNull EvokeBO cloneBo, final @NonNull PaycodeAuthItemsResultBean bean) {
        final UserBO userBO = new UserBO(bean.getWallet().getNameDesc(),
                bean.getWallet().getMobileDesc(),
                bean.getWallet().getIdCardNoDesc(), "");
        final EvokePlusBO plusBO = new EvokePlusBO(
                PaymentAccountBO.nullable(),
                userBO,
                bean.toFreePasswordWalletSafety(),
                CurrentPaymentBO.nullable(), AgreementResultBean.nullable());
        return cloneBo.copy(MapX.toMap(
                new Pair("plusBO", plusBO)
        ));
    }

    // EvokeCodes with no AuthType produce no callback at all, on success or failure.
    private void callback(final @NonNull EvokeCode evokeCode, final @NonNull Status status, final @NonNull String msg) {
        final AuthType authType = evokeCode.toAuthType();
        if (authType != null) {
            EvokeResultMonitor.getInstance().triggerOnEvokeResult(authType, status, msg);
        }
    }

    private void callbackWithFailed(final @NonNull EvokeCode evokeCode, final @NonNull String msg) {
        callback(evokeCode, Status.FAIL, msg);
    }

    // Requests the permissions and resolves to GRANT in every case that ends: on grant, on the
    // third callback, and on denial under the rules below. A denial may first show a hint dialog
    // whose confirm action repeats this request.
    private void grantPermission(@NonNull final Activity activity, @NonNull final List<Permission> permissions, @NonNull final Consumer<GrantPermissionStatus> grantListener) {
        PermissionSettings.INSTANCE.requestPermission(activity, permissions, () -> {
            mAtomicDeniedBool.set(false);
            grantListener.accept(GrantPermissionStatus.GRANT);
        }, (it) -> {
            // A denial of only the storage group is accepted without touching the flag. Otherwise
            // getAndSet works as a one-time latch. Example: the first location denial flips it
            // false to true and shows the dialog; a second denial reads true and grants. The flag
            // stays true, so a later first denial also grants until a grant resets it.
            if ((it.size() == 1 && it.get(0) == PermissionGroup.STORAGE) || mAtomicDeniedBool.getAndSet(true)) {
                grantListener.accept(GrantPermissionStatus.GRANT);
            } else {
                // The hint text lists each denied group, and the wording comes from the host's
                // custom permission settings.
                final String message = WbxSdkConstants.WbxCustomPermission.toHintMessage(it,
                        group -> WalletPay.getCustomPermission().getDeniedHint(group));
                PermissionSettings.INSTANCE.showAlertDialog(activity, message, () -> {
                    grantPermission(activity, permissions, grantListener);
                });
            }
        }, (it) -> {
            mAtomicDeniedBool.set(false);
            grantListener.accept(GrantPermissionStatus.GRANT);
        });
    }

}
