/*
 * Drives the own-paycode screen by choosing which child fragment the view shows: auth, display or
 * refresh. The choice rests on the network state, a per-wallet authorization flag in shared
 * preferences, and the batches and codes kept in a per-wallet SQLite store. Database work is
 * posted to the WbxContext task-loader handler, and results return to the UI through a main-looper
 * handler or the view API. A successful generation stores a new batch, trims the stored batches to
 * two, and picks the fragment from the refreshed local counts. Closing the paycode clears both
 * tables and the flag, then generates again.
 */
package com.fenretix.sdk.wepay.features.paycode;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.PaycodeGenerateResultBean;
import com.fenretix.sdk.wepay.domain.bean.PaycodeOpenResultBean;
import com.fenretix.sdk.wepay.domain.bean.WalletSafetyBean;
import com.fenretix.sdk.wepay.domain.bo.PaycodeGenerateBO;
import com.fenretix.sdk.wepay.domain.bo.PaycodeOpenBO;
import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegatePresenter;
import com.fenretix.sdk.wepay.kernel.api.ServiceManager;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.biz.bo.CheckPaycodeType;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.kernel.biz.paycode.BatchEntity;
import com.fenretix.sdk.wepay.kernel.biz.paycode.PaycodeEntity;
import com.fenretix.sdk.wepay.kernel.biz.paycode.PaycodeSQLit;
import com.fenretix.sdk.wepay.kernel.biz.paycode.PaycodeStatus;
import com.fenretix.sdk.wepay.kernel.biz.paycode.PaycodeStatusWhere;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.sdk.wepay.utlis.NetUtils;
import com.fenretix.sdk.wepay.utlis.UUIDUtils;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.StringX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.property.Lazy;
import com.fenretix.utils.staruct.Triple;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OwnPaycodePresenter extends AbstractWbxMixinDelegatePresenter<OwnPaycodeApi> implements OwnPaycodePresenterApi {

    /**
     * Preference key for the free-password prompt window in milliseconds; unlike the other keys it
     * has no wallet id suffix, so all wallets share one value.
     */
    private static final String SP_KEY_TOTAL_TIME = "SP_KEY_TOTAL_TIME";

    /**
     * Per-wallet preference key for the paycode authorization flag, built on first use from the
     * current wallet id.
     */
    private final Lazy<String> mSpPaycodeAuthKeyLazy = new Lazy<>(() -> String.format("PAYCODE_AUTH_%s", wbxBundle.getEvoke().getWallet().getWalletId()));
    /**
     * Per-wallet preference key holding the time the free-password prompt was last marked.
     */
    private final Lazy<String> mSpAuthFreePwdKeyLazy = new Lazy<>(() -> String.format("PAYCODE_FREEPWD_AUTH_%s", wbxBundle.getEvoke().getWallet().getWalletId()));
    /**
     * Paycode store for the current wallet; every batch and code query, delete and insert in this
     * class goes through it.
     */
    private final Lazy<PaycodeSQLit> mSqliteLazy = new Lazy<>(() -> PaycodeSQLit.getInstance(wbxBundle.getEvoke().getWallet().getWalletId()));
    /**
     * Preferences file WBX_CONFIG, opened with mode 0 (private), holding the auth flag, the
     * free-password mark time and the shared window.
     */
    private final Lazy<SharedPreferences> mSpLazy = new Lazy<>(() -> getContext().getSharedPreferences("WBX_CONFIG", 0));
    /**
     * Main-looper handler used to hand results from the task-loader thread back to the UI;
     * onDestroy removes its pending callbacks.
     */
    private final Lazy<Handler> mUIHandlerLazy = new Lazy<>(() -> new Handler(Looper.getMainLooper()));

    private final Calendar mCalendar = Calendar.getInstance();

    /**
     * Uses a threshold of 5, so the third element is true only when the top batch has more than 5
     * counted codes and no batch is flagged.
     */
    private Triple<BatchEntity, PaycodeEntity, Boolean> getPaycodeTuple() {
        return getPaycodeTuple(5);
    }

    /**
     * Reads the top batch, its display code and how many of its codes pass both status filters,
     * and returns (batch, display code, enough). Enough is false when the count is at most count,
     * or when batchTableHas5MinLastExpireTime is true. Example: count 5 with 6 codes and no flag
     * gives true, while 5 codes gives false. With count 0 it is true only if at least one code is
     * counted and nothing is flagged.
     */
    private Triple<BatchEntity, PaycodeEntity, Boolean> getPaycodeTuple(int count) {
        PaycodeSQLit paycodeSQLite = mSqliteLazy.getValue();

        //顶部批次
        BatchEntity batchEntity = ListX.first(ObjectX.get(paycodeSQLite.batchTableFetchList(0, false, false), new ArrayList<>()));

        boolean batchTableHas5MinLastExpireTime = ObjectX.get(paycodeSQLite.batchTableHas5MinLastExpireTime(), false);

        // With no batch the id is empty, and the count and display queries below run against that
        // empty id.
        String batchId = batchEntity != null ? batchEntity.getBatchId() : "";
        Integer paycodeCount = ObjectX.get(paycodeSQLite.paycodeCountByBatchIdWithStatus(batchId, new PaycodeStatusWhere(PaycodeStatus.INVALID, true),
                                                                                         new PaycodeStatusWhere(PaycodeStatus.USAGE, true),
                                                                                         true), 0);


        PaycodeEntity paycodeEntity = ObjectX.get(paycodeSQLite.paycodeDisplayByBatchId(batchId), null);

        boolean needMore = paycodeCount <= count || batchTableHas5MinLastExpireTime;
        return new Triple<>(batchEntity, paycodeEntity, !needMore);
    }

    @Override
    public OwnPaycodeApi getViewAPI() {
        return super.getViewAPI();
    }

    @Override
    public void setPaycodeAuth(boolean paycodeAuth) {
        // apply() writes to disk in the background, but the new value is visible to
        // isAuthPaycode() at once.
        mSpLazy.getValue().edit().putBoolean(mSpPaycodeAuthKeyLazy.getValue(), paycodeAuth).apply();
    }

    @Override
    public boolean isAuthPaycode() {
        // Defaults to false when this wallet has never stored a flag.
        return mSpLazy.getValue().getBoolean(mSpPaycodeAuthKeyLazy.getValue(), false);
    }

    @Override
    public void deleteTableWithRefreshOwnPaycode(Blocker callback) {
        // Both table clears and the flag reset run on the task-loader thread; the callback then
        // runs on the main thread, so callers such as postPaycodeCloseApi can touch the view from
        // it.
        WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {
            ObjectX.get(mSqliteLazy.getValue().batchClearRecord(), null);
            ObjectX.get(mSqliteLazy.getValue().paycodeClearRecord(), null);

            setPaycodeAuth(false);

            AndroidX.runOnUiThread(mUIHandlerLazy.getValue(), callback);
        });
    }

    @Override
    public void addMarkFreePasswordAuthOpenTimestamp(boolean addMark) {
        SharedPreferences sharedPreferences = mSpLazy.getValue();
        // The window is 30 days when addMark is true and 0 otherwise. A window of 0 lets
        // checkAuthFreePassword prompt whenever the free-password conditions allow. The mark time
        // is stored per wallet, but the window is shared.
        sharedPreferences.edit().putLong(SP_KEY_TOTAL_TIME, addMark ? 30 * DateUtils.DAY_IN_MILLIS : 0)
             .putLong(mSpAuthFreePwdKeyLazy.getValue(), mCalendar.getTime().getTime())
             .apply();
    }

    @Override
    public void checkAuthFreePassword() {
        WalletSafetyBean walletSafe = wbxBundle.getEvoke().getPlusBO().getWalletSafe();
        SharedPreferences sharedPreferences = mSpLazy.getValue();
        long freePasswordOpenTimestamp = sharedPreferences.getLong(mSpAuthFreePwdKeyLazy.getValue(), 0);
        Date time = mCalendar.getTime();

        // Elapsed milliseconds since the stored mark. With no mark stored the timestamp defaults
        // to 0, so the elapsed value is the whole epoch time and exceeds any stored window.
        long currentTimestamp = time.getTime() - freePasswordOpenTimestamp;
        long authFreePwdTotalTime = sharedPreferences.getLong(SP_KEY_TOTAL_TIME, 0);

        boolean unEnable = !walletSafe.enableFreePassword();
        // Returns without prompting when free password is not enabled, when its switch is already
        // on, or while the elapsed time is inside the window. Example: 10 days elapsed against a
        // 30-day window returns here; 31 days elapsed reaches the dialog.
        if ((unEnable || walletSafe.switchFreePassword()) || currentTimestamp < authFreePwdTotalTime) return;

        mViewAPI.onShowFreePasswordAuthDialog();
    }


    /**
     * 请求后台状态信息,并切换到对应的子fragment
     */
    @Override
    public void postAvailableNetworkWithDisplayLayout() {
        // Offline this does nothing, which lets postDisplayLayout call it unconditionally after
        // choosing a fragment from local data.
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) return;

        EvokeBO evoke = wbxBundle.getEvoke();
        // Any type other than CHECK_OPENING goes straight to generation. CHECK_OPENING is set by
        // launchCheckPasswordBusiness and sends the current payment password to paycodeOpen first.
        if (evoke.getCheckPaycodeType() != CheckPaycodeType.CHECK_OPENING) {
            postPaycodeGenerate();
        } else {
            String password = evoke.getPlusBO().getCurrentPaymentBO().getPassword();

            getWePayApi().paycodeOpen(new PaycodeOpenBO(password),

                                      (PaycodeOpenResultBean paycodeOpenVO) -> {
                                          // On success the evoke type becomes ENABLE before
                                          // generating, so a later call here skips paycodeOpen;
                                          // otherwise it becomes DISABLE and no codes are
                                          // requested.
                                          if (paycodeOpenVO.isPayCodeSwitch()) {
                                              //开通成功后生成付款码
                                              wbxBundle.updateEvoke(wbxBundle.getEvoke().copy(MapX.toMap(new Pair<>("checkPaycodeType", CheckPaycodeType.ENABLE))));
                                              postPaycodeGenerate();
                                          } else {
                                              wbxBundle.updateEvoke(wbxBundle.getEvoke().copy(MapX.toMap(new Pair<>("checkPaycodeType", CheckPaycodeType.DISABLE))));
                                          }
                                          // In both branches the auth flag mirrors the server
                                          // switch, and postDisplayLayout relies on that flag when
                                          // offline.
                                          setPaycodeAuth(paycodeOpenVO.isPayCodeSwitch());
                                      }, f -> {
                        UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "开通付款码失败", null, null,
                                                       MapX.toMap(new Pair<>("cause", f.getCause())));
                        handlerLoading(false);
                        AndroidX.showToast(getContext(), f.getCause());
                    });
        }
    }


    @Override
    public void postDisplayLayout() {
        //无网络时按本地数据切换界面
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {

            // Offline, an unauthorized wallet gets the auth fragment; an authorized one gets
            // display or refresh depending on whether any unused, non-invalid code is stored.
            if (!isAuthPaycode()) {
                mViewAPI.replaceFragment(new OwnPaycodeAuthFragment());
            } else {

                WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {

                    // The call is given 0 as its fallback and a 1-second limit; a count of 0
                    // selects the refresh fragment.
                    Long paycodetotal = ObjectX.get(mSqliteLazy.getValue().paycodeCountByNonUsageWithNonInvalid(), 0L, 1L, TimeUnit.SECONDS);

                    mUIHandlerLazy.getValue().post(() -> AndroidX.runOnUiThread(mUIHandlerLazy.getValue(), () -> {
                        mViewAPI.replaceFragment(paycodetotal > 0 ? new OwnPaycodeDisplayFragment() : new OwnPaycodeRefreshFragment());
                    }));

                });
            }

        }

        // Called in both cases: offline it returns immediately, and online it performs the
        // server-driven switch instead of the local one.
        postAvailableNetworkWithDisplayLayout();
    }

    @Override
    public Long getPaycodeCountByNonUsageWithNonInvalid() {
        PaycodeSQLit paycodeSQLite = mSqliteLazy.getValue();
        // 0 is passed as the fallback count when the query yields nothing.
        return ObjectX.get(paycodeSQLite.paycodeCountByNonUsageWithNonInvalid(), 0L);
    }

    @Override
    public void postPaycodeGenerate() {
        // Non-flush generation shows the loading indicator and, when an old batch exists, always
        // deletes its invalid batch rows.
        postPaycodeGenerate(false);
    }

    @Override
    public void postPaycodeGenerate(boolean flush) {
        // Here flush only suppresses the loading indicator; later it also changes which stale rows
        // are deleted.
        if (!NetUtils.isNetworkAvailable(getContext())) return;
        if (!flush) handlerLoading(true);

        WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {
            // The tuple is read inside the task-loader post because it queries the database.
            Triple<BatchEntity, PaycodeEntity, Boolean> paycodeTuple = getPaycodeTuple();

            //顶部批次
            String batchId = paycodeTuple.getFirst() != null ?
                    StringX.orEmpty(paycodeTuple.getFirst().getBatchId()) :
                    "";
            //还有码,显示当前码,批次

            if (paycodeTuple.getThird()) {
                // Enough codes remain (more than 5 and none flagged), so no request is made and
                // the stored codes are shown.
                handlerLoading(false);
                mViewAPI.postMoreButtonVisible(true);
                mViewAPI.replaceFragment(new OwnPaycodeDisplayFragment());
                return;
            }

            //不够5个码,需要生成码

            PaycodeEntity paycodeEntity = paycodeTuple.getSecond();

            // The currently displayed code is sent with the request, or an empty string when there
            // is none.
            getWePayApi().paycodeGenerate(new PaycodeGenerateBO(paycodeEntity != null ? StringX.orEmpty(paycodeEntity.getPaycode()) : ""),

                                          (PaycodeGenerateResultBean payCodeVO) -> {
                                              // Stored before the status is checked, so every
                                              // response updates the auth flag to its switch
                                              // value, including an error response.
                                              setPaycodeAuth(payCodeVO.isPayCodeSwitch());
                                              // Success with the switch on stores the new codes.
                                              // Success with the switch off, or error code
                                              // EJ0000020, shows the auth fragment. Any other
                                              // response shows a toast and the refresh fragment.
                                              if ("SUCCESS".equalsIgnoreCase(payCodeVO.getStatus()) && payCodeVO.isPayCodeSwitch()) {
                                                  UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "生成付款码内容成功");

                                                  mViewAPI.postMoreButtonVisible(true);
                                                  //下发的码入库
                                                  WbxContext.getInstance().getEhkTaskLoaderHandler().post(() -> {

                                                      PaycodeSQLit paycodeSQLite = mSqliteLazy.getValue();

                                                      if (paycodeSQLite == null) return;

                                                      boolean paycodeDisplayEmpty = false;

                                                      // Stale rows are cleaned only when a previous batch
                                                      // exists or a flush was requested. With flush false
                                                      // and batch X, X's invalid batch rows are deleted
                                                      // and paycodeDeleteInvalid(false, X) runs. With
                                                      // flush true and 3 displayed codes, the batch is
                                                      // kept and paycodeDeleteInvalid(true, X) runs. With
                                                      // flush true and none displayed, it behaves like the
                                                      // non-flush case.
                                                      if (!TextUtils.isEmpty(batchId) || flush) {

                                                          Long displayTotal = ObjectX.get(paycodeSQLite.paycodeCountByDisplay(), 0L);

                                                          paycodeDisplayEmpty = displayTotal == 0;

                                                          if (paycodeDisplayEmpty || !flush) {
                                                              //删除失效的批次
                                                              ObjectX.get(paycodeSQLite.batchDeleteInvalid(batchId), 0);
                                                          }

                                                          //删除失效的码
                                                          ObjectX.get(paycodeSQLite.paycodeDeleteInvalid(!paycodeDisplayEmpty && flush, batchId), 0);

                                                      }

                                                      //新的批次数据
                                                      String newBatchId = UUIDUtils.getUUID16(getContext());

                                                      // The new batch takes its id from
                                                      // UUIDUtils.getUUID16 and its size from the number
                                                      // of returned codes; the same id tags every code
                                                      // inserted below.
                                                      BatchEntity batchEntity = new BatchEntity(KeyStorage.getInstance().getDeviceNumber(),
                                                                                                wbxBundle.getEvoke().getWallet().getMerchantId(),
                                                                                                newBatchId,
                                                                                                payCodeVO.getPayCodes().size(),
                                                                                                payCodeVO.getExpireTime(),
                                                                                                payCodeVO.getCreateTime(),
                                                                                                null,
                                                                                                null
                                                      );

                                                      ObjectX.get(paycodeSQLite.batchInsert(batchEntity, null), 0L);


                                                      // Non-invalid batches are listed with the same
                                                      // arguments as the top-batch query, and every batch
                                                      // past the first two is deleted along with its
                                                      // codes. Example: with 4 batches, those at indexes 2
                                                      // and 3 are removed.
                                                      List<BatchEntity> batchEntities = ObjectX.get(paycodeSQLite.batchListByNonInvalid(0, false, false), new ArrayList<>());

                                                      //只保留前两个批次
                                                      if (batchEntities.size() > 2) {
                                                          String[] ignoreBatchId = ListX.map(ListX.subList(batchEntities, 2, batchEntities.size()), BatchEntity::getBatchId).toArray(new String[0]);
                                                          //删除原来的批信息
                                                          ObjectX.get(paycodeSQLite.batchDeleteInvalid(ignoreBatchId), 0);
                                                          //删除原来的码信息
                                                          ObjectX.get(paycodeSQLite.paycodeDeleteInvalid(ignoreBatchId), 0);

                                                      }

                                                      // Each returned code becomes a row with id -1,
                                                      // carrying the device, merchant, wallet and new
                                                      // batch ids, the response's per-code show time and
                                                      // create time, and the code's own expiry.
                                                      List<PaycodeEntity> objectList = ListX.map(payCodeVO.getPayCodes(), payCodeListV2 -> new PaycodeEntity(-1L,
                                                                                                                                                                              KeyStorage.getInstance().getDeviceNumber(),
                                                                                                                                                                              //设备号

                                                                                                                                                                              wbxBundle.getEvoke().getWallet().getMerchantId(),
                                                                                                                                                                              //商户号
                                                                                                                                                                              newBatchId,
                                                                                                                                                                              //批次id
                                                                                                                                                                              wbxBundle.getEvoke().getWallet().getWalletId(),//钱包id
                                                                                                                                                                              payCodeListV2.getCodeData(),
                                                                                                                                                                              payCodeVO.getEachShowTime(),
                                                                                                                                                                              payCodeListV2.getExpireTime(),
                                                                                                                                                                              payCodeVO.getCreateTime(),
                                                                                                                                                                              null,
                                                                                                                                                                              null
                                                      ));


                                                      // When the insert completes, the fragment is chosen
                                                      // with threshold 0: display if at least one code is
                                                      // counted and nothing is flagged, refresh otherwise.
                                                      ObjectX.get(paycodeSQLite.paycodeInsert(objectList, paycodeEntities -> {

                                                          Fragment fragment;
                                                          if (!(boolean) getPaycodeTuple(0).getThird()) {
                                                              fragment = new OwnPaycodeRefreshFragment();
                                                          } else {
                                                              fragment = new OwnPaycodeDisplayFragment();
                                                          }
                                                          mViewAPI.replaceFragment(fragment);
                                                      }), null);

                                                      // Called once paycodeInsert returns, still on the
                                                      // task-loader thread.
                                                      handlerLoading(false);
                                                  });

                                              } else if ("SUCCESS".equalsIgnoreCase(payCodeVO.getStatus()) && !payCodeVO.isPayCodeSwitch()) {
                                                  // The server reports the paycode switch off, so the
                                                  // more button is hidden and the user is sent to
                                                  // authorize.
                                                  mViewAPI.postMoreButtonVisible(false);
                                                  mViewAPI.replaceFragment(new OwnPaycodeAuthFragment());
                                                  handlerLoading(false);
                                              } else if (ErrorCode.EJ0000020.name().equalsIgnoreCase(payCodeVO.getCode())) {
                                                  mViewAPI.replaceFragment(new OwnPaycodeAuthFragment());
                                                  handlerLoading(false);
                                              } else {
                                                  // The toast shows the response code and cause
                                                  // separated by a space.
                                                  AndroidX.showToast(getContext(), String.format("%s %s", payCodeVO.getCode(), payCodeVO.getCause()));
                                                  mViewAPI.replaceFragment(new OwnPaycodeRefreshFragment());
                                                  handlerLoading(false);
                                              }

                                          }, (Failure failure) -> {
                                              UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "生成付款码内容失败", null, null,
                                                                             MapX.toMap(new Pair<>("cause", failure.getCause())));
                                              handlerLoading(false);
                                              // A request failure also lands on the refresh
                                              // fragment, whose button retries generation.
                                              mViewAPI.replaceFragment(new OwnPaycodeRefreshFragment());
                                              AndroidX.showToast(getContext(), failure.getCause());
                                          }
            );
        });
    }

    /**
     * Closes the paycode on the server; only a SUCCESS status clears local data.
     */
    private void postPaycodeCloseApi() {
        handlerLoading(true);

        getWePayApi().paycodeClose(paycodeCloseResultBean -> {
            handlerLoading(false);
            if ("SUCCESS".equalsIgnoreCase(paycodeCloseResultBean.getStatus())) {
                AndroidX.showToast(getContext(), "已关闭付款码");

                // After the tables and auth flag are cleared, generation runs again without flush.
                // With no batch left the tuple reports too few codes, so a new request is sent,
                // and its switch value decides the next fragment.
                deleteTableWithRefreshOwnPaycode(this::postPaycodeGenerate);
            } else {
                // On a non-SUCCESS status local data is kept, and the toast shows code and cause.
                AndroidX.showToast(getContext(), String.format("关闭失败:%s:%s", paycodeCloseResultBean.getCode(), paycodeCloseResultBean.getCause()));
            }
        }, f -> {
            handlerLoading(false);
            UserBehaviorTrackService.point(wbxBundle.getEvokeCode().name(), "关闭付款码失败", null, null,
                                           MapX.toMap(new Pair<>("cause", f.getCause())));
            AndroidX.showToast(getContext(), f.getCause());
        });
    }

    @Override
    public void showPaycodeCloseAlertDialog() {
        // The dialog is shown before its content view is replaced. The no-argument ColorDrawable
        // is transparent, which removes the default window background so only the custom layout is
        // drawn.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        dialog.setContentView(R.layout.wbx_sdk_dialog_ios_theme);

        TextView iosTipTv = dialog.findViewById(R.id.iosTipTv);
        iosTipTv.setText("确认暂停使用付款功能?");

        // The view with id iosNegativeBtn confirms and calls postPaycodeCloseApi; iosPositiveBtn
        // only dismisses.
        ViewX.setOnClickRestrictedListener(view -> {
            dialog.dismiss();
            postPaycodeCloseApi();
        }, dialog.findViewById(R.id.iosNegativeBtn));

        ViewX.setOnClickRestrictedListener(view -> dialog.dismiss(), dialog.findViewById(R.id.iosPositiveBtn));
    }

    @Override
    public void launchCheckPasswordBusiness() {
        // The copied evoke carries CHECK_OPENING, the value postAvailableNetworkWithDisplayLayout
        // checks before calling paycodeOpen with the current payment password.
        EvokeBO launchEvokeBO = wbxBundle.getEvoke().copy(MapX.toMap(new Pair<>("checkPaycodeType", CheckPaycodeType.CHECK_OPENING)));

        wbxController.pushBusiness(EvokeCode.CHECK_PASSWORD, launchEvokeBO)
                     .nextBusiness();
    }

    @Override
    public void launchAppPayBusiness(String code) {
        EvokeBO launchEvokeBO = wbxBundle.getEvoke().copy(MapX.toMap(new Pair<>("token", code)));

        ServiceManager.getHideApi().evoke(EvokeCode.APP_PAY, launchEvokeBO);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a network change, the screen switches to refresh when the top batch has no counted
        // code or a batch is flagged; otherwise the current fragment stays.
        mViewAPI.getNetworkChangeCompatDelegate().setNetworkChange(() -> {

            if (!(boolean)getPaycodeTuple(0).getThird()) {
                mViewAPI.replaceFragment(new OwnPaycodeRefreshFragment());
            }

        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mSpPaycodeAuthKeyLazy.dispose();


        mSpLazy.dispose();
        mSqliteLazy.dispose();

        // getValue() creates the handler if it was never used, then drops any queued posts so they
        // cannot reach a destroyed view.
        mUIHandlerLazy.getValue().removeCallbacksAndMessages(null);
        mUIHandlerLazy.dispose();
    }
}
