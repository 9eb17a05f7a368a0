/*
 * Shows the result of a balance recharge or withdrawal. start packs the business type, success
 * flag, amount, account and trade number into the Intent, and initData reads them back. initView
 * then either shows the result at once or first polls the trade status through checkPayStatus,
 * which rewrites the shared successful flag that initStateView turns into icon, texts, button
 * label and a cached balance change. An advertisement image for the business type is loaded
 * separately through Glide. The done button and the back key both end in onViewClicked, which
 * posts a success event and finishes.
 */
package com.velsanor.talk.ui.balancewallet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.velsanor.common.baserx.RxManager;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.balancewallet.bean.BalanceRechargeWithdrawStateResponse;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.member.bean.AdvertisementResponse;
import com.velsanor.talk.ui.wallet.cache.BalanceCache;
import com.velsanor.talk.ui.wallet.request.WalletApi;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.util.List;

public class BalanceStateActivity extends BaseActivity {
    /**
     * Intent extra keys written by start and read by initData; both sides must use the same names.
     */
    public static final String KEY_RECHARGE="KEY_RECHARGE";
    public static final String KEY_SUCCESSFUL="KEY_SUCCESSFUL";
    public static final String KEY_AMOUNT="KEY_AMOUNT";
    public static final String KEY_ACCOUNT="KEY_ACCOUNT";
    public static final String KEY_TRADENO="KEY_TRADENO";
    /**
     * Business type codes; the title, state text, button label and ad position fall to their OTHER
     * branch for any value that is neither RECHARGE nor WITHDRAW.
     */
    public static final int RECHARGE=1;
    public static final int WITHDRAW=2;
    public static final int OTHER=3;

    @BindView(com.xsf.zxing.R.id.mToolbar)
    MyToolbar mToolbar;
    @BindView(R.id.lin_stateView)
    LinearLayout lin_stateView;
    
    @BindView(R.id.rel_prbView)
    RelativeLayout rel_prbView;
    
    @BindView(R.id.img_business_state)
    ImageView imgBusinessState;
    @BindView(R.id.txt_business_state)
    TextView txtBusinessState;
    @BindView(R.id.txt_business_msg)
    TextView txtBusinessMsg;
    @BindView(R.id.txt_business_amount)
    TextView txtBusinessAmount;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.btn_done)
    Button btnDone;
    @BindView(R.id.txt_message)
    TextView txtMessage;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.img_advertisement)
    ImageView img_advertisement;

    /**
     * 业务类型（1充值 2提现 3其他）
     */
    private int recharge=3;
    /**
     * Starts as the caller's flag; checkPayStatus overwrites it with the polled result, and
     * initStateView and onViewClicked both read it.
     */
    private boolean successful;
    private String amount;
    private String account;
    private String tradeNo;
    @Override
    public int getLayoutId() {
      return R.layout.activity_balance_state;
    }

    /**查询的轮询计数器**/
    private int rollPolingNum;
    /**
     * Every extra is always written, so null amount, account or tradeNo values reach initData as
     * null strings rather than as missing keys.
     */
    public static void start(Context mContext, int recharge,boolean successful,String amount,String account,String tradeNo){
        Intent intent = new Intent(mContext, BalanceStateActivity.class);
        intent.putExtra(KEY_RECHARGE, recharge);
        intent.putExtra(KEY_SUCCESSFUL, successful);
        intent.putExtra(KEY_AMOUNT, amount);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_TRADENO, tradeNo);
        mContext.startActivity(intent);
    }


    @Override
    public void initPresenter() {
        initData();
    }

    /**
     * Each field is read only when its extra exists, so a missing extra keeps the field default:
     * recharge stays OTHER, successful stays false, the strings stay null.
     */
    private void initData() {
        if(getIntent()!=null){
            if (getIntent().hasExtra(KEY_RECHARGE)) {
                recharge=getIntent().getIntExtra(KEY_RECHARGE,OTHER);
            }
            if (getIntent().hasExtra(KEY_SUCCESSFUL)) {
                successful=getIntent().getBooleanExtra(KEY_SUCCESSFUL,false);
            }
            if (getIntent().hasExtra(KEY_AMOUNT)) {
                amount=getIntent().getStringExtra(KEY_AMOUNT);
            }
            if (getIntent().hasExtra(KEY_ACCOUNT)) {
                account=getIntent().getStringExtra(KEY_ACCOUNT);
            }
            if (getIntent().hasExtra(KEY_TRADENO)) {
                tradeNo=getIntent().getStringExtra(KEY_TRADENO);
            }
        }
    }

    @Override
    public void initView() {
        ToolBarOptions options = new ToolBarOptions();
        options.isNeedNavigate  = false;
        setToolBar(mToolbar,options);
        // With navigation off and no icon, the toolbar offers no way back.
        mToolbar.setNavigationIcon(null);
        txtTitle.setText(recharge == RECHARGE ?
                R.string.recharge : recharge == WITHDRAW ?
                R.string.with_draw_deposit : R.string.business);
        // With swipe-back off, the done button and the back key remain as exits, and both run
        // onViewClicked.
        setSwipeBackEnable(false);
        /**
         * 如果是充值或者选择其他的，且支付状态是支付成功，进行轮询，否则，直接显示
         */
        if ((recharge==RECHARGE||recharge==OTHER)&&successful) {
            checkPayStatus();
        } else {
            initStateView();
        }
        initAdvertisementView();
    }

    /**
     * Shows the spinner and queries the trade status. With no network or no trade number it
     * shows the fail state view.
     */
    private void checkPayStatus() {
        // The spinner layout stays visible until some path reaches initStateView.
        initProgressView();

        if (!NetworkUtil.isNetAvailable(this)) {
            ToastUtils.show("网络连接失败，请检查你的网络");
            successful = false;
            initStateView();
            return;
        }

        // Without a trade number there is nothing to query, so the result is shown as failed.
        if(TextUtils.isEmpty(tradeNo)){
            successful = false;
            initStateView();
            return;
        }
        //业务类型（1充值 2提现）
        WalletApi.queryRechargeWithdrawState(tradeNo, recharge==RECHARGE, new AccountApi.ResultCallback<BalanceRechargeWithdrawStateResponse>() {
            @Override
            public void onSuccess(BalanceRechargeWithdrawStateResponse data) {
                // Only a status value of 3 counts as success; a null response or null result data
                // also leaves successful false.
                successful = data != null&&data.getResultData() != null && data.getResultData().getStatus() == 3;
                if(data == null||data.getResultData() == null){
                    return;
                }

                if (successful) {//成功时跳转到成功状态
                    initStateView();
                } else {//失败时再次重新请求，达到10次还失败再跳转成失败状态
                    // A result other than 3 is queried again after a one-second pause while fewer
                    // than ten queries have been started; after that the failure is shown.
                    if(rollPolingNum<10){
                        sleepOneSec();
                        checkPayStatus();
                    }else{
                        initStateView();
                    }
                }
            }

            @Override
            public void onFailed(String code, String error) {
                // A failed request retries under the same ten-query limit; only the final failure
                // shows the error text.
                if (rollPolingNum<10) {
                    sleepOneSec();
                    checkPayStatus();
                } else {//达到10次还失败再跳转成失败状态
                    successful = false;
                    initStateView();
                    ToastUtils.show(error);
                }
            }
        });
        // Counts each query that was actually started; the early returns above do not increment
        // it.
        rollPolingNum++;
    }

    /**
     * 获取广告图
     */
    private void initAdvertisementView(){
        // Ads come from the list held by the application object; a null or empty list leaves the
        // image untouched and without a click listener.
        List<AdvertisementResponse.ResultDataEntity> advDatas = AppApplication.getInstance().getmAdvInfo();
        if(advDatas==null||advDatas.isEmpty()){
            return;
        }
        AdvertisementResponse.ResultDataEntity advertisement = null;
        String position_id = "";
        // Recharge looks for position id "1", withdrawal for "2", and any other type for an empty
        // position id.
        if (recharge == RECHARGE) {
            position_id = "1";
        } else if (recharge == WITHDRAW) {
            position_id = "2";
        } else {
            position_id = "";
        }
        // The loop never breaks, so when several entries share the position id the last one in the
        // list is used.
        for(AdvertisementResponse.ResultDataEntity data:advDatas){
            if (data != null) {
                if(TextUtils.equals(position_id, data.getPosition_id())) {
                    advertisement = data;
                }
            }
        }
        if (advertisement == null||TextUtils.isEmpty(advertisement.getImg_url())) {
            return;
        }


        Glide.with(this)
                .asBitmap()
                .load(advertisement.getImg_url())
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The view may already be unbound by the time the image arrives, so a null
                        // view is skipped as well as a null bitmap.
                        if (resource == null) {
                            return;
                        }

                        if (img_advertisement == null) {
                            return;
                        }
                        int mWidth = resource.getWidth();
                        int mHeight = resource.getHeight();
                        int screenW = ScreenUtil.getDisplayWidth();
                        // The width is the screen width minus a scaled 140 margin, and the height
                        // keeps the bitmap's aspect ratio with integer division: for example, a
                        // 800 target width and a 600x300 bitmap give 800*300/600 = 400.
                        int width = screenW - (int) (BaseUtil.screenWidthScale(140, AppApplication.getInstance().getApplicationContext()));
                        int height = width * mHeight / mWidth;
                        ViewGroup.LayoutParams lp = img_advertisement.getLayoutParams();
                        lp.height = height;
                        lp.width = width;
                        img_advertisement.setImageBitmap(resource);
                    }
                });

        // A final copy is needed for the anonymous listener; clicks with an empty link do nothing.
        final AdvertisementResponse.ResultDataEntity clickedAdvertisement = advertisement;
        img_advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(clickedAdvertisement.getLink())) {
                    Intent intent = new Intent(BalanceStateActivity.this, X5WebViewActivity.class);
                    intent.putExtra("title", clickedAdvertisement.getName());
                    intent.putExtra("url", clickedAdvertisement.getLink());
                    startActivity(intent);
                }
            }
        });
    }
    private void sleepOneSec(){
        try {
            // Blocks the calling thread for one second before the next query; an interrupt only
            // shortens the pause.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            
        }
    }

    /**
     * 初始化进度条显示布局
     */
    private void initProgressView(){
        if(rel_prbView!=null){
            rel_prbView.setVisibility(View.VISIBLE);
        }
        if(lin_stateView!=null){
            lin_stateView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化状态显示布局
     */
    private void initStateView(){
        if(rel_prbView!=null){
            rel_prbView.setVisibility(View.INVISIBLE);
        }
        if(lin_stateView!=null){
            lin_stateView.setVisibility(View.VISIBLE);
        }

        if(txtBusinessMsg!=null){
            // The amount and account lines are shown only on success, and INVISIBLE keeps their
            // layout space.
            txtBusinessMsg.setVisibility(successful?View.VISIBLE:View.INVISIBLE);
        }
        if(txtBusinessAmount!=null){
            txtBusinessAmount.setVisibility(successful?View.VISIBLE:View.INVISIBLE);
        }
        if(imgBusinessState!=null){
            imgBusinessState.setImageResource(successful?R.mipmap.icon_business_success:R.mipmap.icon_business_fail);
        }
        if(txtBusinessState!=null){
            // Joins the type label with a result word; a successful withdrawal uses the submit
            // string instead of the success string, since it is reported as an application.
            txtBusinessState.setText((recharge==1?getString(R.string.recharge) : recharge==WITHDRAW?getString(R.string.application_for_cash) : getString(R.string.business)) +
                    getString(successful?(recharge!=WITHDRAW?R.string.successful:R.string.submit)  :R.string.fail));
        }

        // Masks only 11-character accounts, keeping the first three and last four: for example,
        // "12345678901" becomes "123****8901". Other lengths leave the message text as it is.
        if(txtBusinessMsg!=null&&!TextUtils.isEmpty(account)&&account.length()==11){
            txtBusinessMsg.setText(getString(R.string.phone_num)+account.substring(0,3)+"****"+account.substring(7,11)+(successful?getString(R.string.successful):getString(R.string.fail))+(recharge==RECHARGE?getString(R.string.recharge) : recharge==WITHDRAW?getString(R.string.with_draw_deposit) : getString(R.string.business)));
        }
        if(txtBusinessAmount!=null&&!TextUtils.isEmpty(amount)){
            txtBusinessAmount.setText(amount+getString(R.string.unit));
        }
        if(btnDone!=null){
            // Success always reads complete; failures offer a retry label for recharge or
            // withdrawal and a close label otherwise.
            btnDone.setText(getString(successful?R.string.complete: recharge==RECHARGE? R.string.recharge_again : recharge==WITHDRAW? R.string.with_draw_deposit_again : R.string.close));
        }
        if(successful){
            //更新余额
            if(recharge==1){
                BalanceCache.addBalance(amount);
            }else if(recharge==2){
                BalanceCache.subtractBalance(amount);
            }
        }
    }



    @OnClick(R.id.btn_done)
    public void onViewClicked() {
        //成功
        if(successful){
            // The manager is created on first use if the base class has none.
            if(mRxManager==null)mRxManager=new RxManager();
            // Every type other than RECHARGE, OTHER included, posts "WITHDRAW_SUCCESS"; the
            // business type is the payload.
            mRxManager.post(recharge==RECHARGE?"RECHARGE_SUCCESS":"WITHDRAW_SUCCESS", recharge);
        }
        finish();
    }

    /**
     * 通过keycode操作事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back goes through the same path as the done button, so the success event is
                // posted, and returning true consumes the key.
                onViewClicked();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
