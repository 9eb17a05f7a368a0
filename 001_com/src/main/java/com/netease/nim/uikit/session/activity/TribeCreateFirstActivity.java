/*
 * First step of creating a tribe: fetches the tribe types from the server into a ViewPager, lets
 * the user pick one and agree to the management rules, then passes the pick to the next screen.
 * initView builds the adapter around mListBeans before wiring listeners, because the item-click
 * callback is registered on that adapter. Only after the fetch succeeds are the list filled and
 * the page indicator built. mListBean holds the current pick, and a page change clears it and puts
 * the next button back to its inactive background.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.TribeTypeBean;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.ViewUtils;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.adapter.TribeTypePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TribeCreateFirstActivity extends BaseActivity {
    public static final String TAG = TribeCreateFirstActivity.class.getSimpleName();


    @BindView(R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.actions_page_indicator)
    LinearLayout actions_page_indicator;
    @BindView(com.velsanor.talk.R.id.ll_privacy_container)
    LinearLayout ll_privacy_container;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(com.velsanor.talk.R.id.tv_agree)
    TextView tv_agree;
    @BindView(com.velsanor.talk.R.id.btn_next)
    Button btn_next;

    /**
     * Type the user last tapped; set by the adapter's item-click callback and reset to null when
     * the visible page changes.
     */
    private TribeTypeBean.ResultDataBean.ListBean mListBean;
    private TribeTypePagerAdapter mTribeTypePagerAdapter;
    /**
     * The adapter is constructed with this list, and onSuccess appends to it and then calls
     * notifyDataSetChanged on that adapter.
     */
    private List<TribeTypeBean.ResultDataBean.ListBean> mListBeans = new ArrayList<>();
    /**
     * Mirrors the checkbox state; onClick refuses to open the next step while it is false.
     */
    private boolean agreeTribePrivacy;


    public static void start(Activity context) {
        Intent intent = new Intent(context, TribeCreateFirstActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        // The adapter must exist before initListener runs, since initListener registers the
        // item-click callback on it.
        mTribeTypePagerAdapter = new TribeTypePagerAdapter(this, viewPager, mListBeans);
        viewPager.setAdapter(mTribeTypePagerAdapter);

        initListener();
        getTribeTypeList();
        setTribeMangerNorm();
    }

    @Override
    public int getLayoutId() {
        return com.velsanor.talk.R.layout.activity_tribe_create_first;
    }


    private void getTribeTypeList() {
        DialogMaker.showProgressDialog(this, "加载中...", true);
        TribeApi.fetchTribeTypes(new AccountApi.ResultCallback<TribeTypeBean>() {
            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }

            @Override
            public void onSuccess(TribeTypeBean data) {
                // New types are appended to the existing list, and the indicator is built only
                // here, once the adapter can report the real page count.
                List<TribeTypeBean.ResultDataBean.ListBean> list = data.getResultData().getList();
                mListBeans.addAll(list);
                mTribeTypePagerAdapter.notifyDataSetChanged();
                initPageListener(actions_page_indicator, mTribeTypePagerAdapter.getCount(), viewPager);
            }
        });
    }

    private void initListener() {
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Kept in a field so onClick can check agreement without reading the checkbox.
            agreeTribePrivacy = isChecked;
        });

        //条目点击监听
        mTribeTypePagerAdapter.setOnViewPagerItemClick(mListBean -> {
            // A tap stores the chosen type and passes true to setButtonBackground, which
            // onPageSelected later reverses by passing false.
            this.mListBean = mListBean;
            ViewUtils.setButtonBackground(this, btn_next, true);
        });
    }


    /**
     * ViewPager初始化实现
     */
    private void initPageListener(final LinearLayout indicator, final int page_count, ViewPager mViewPager) {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int arg0) {
                // Moving to another page drops the pick: the dots are redrawn, the button
                // background is reset, and the adapter is refreshed before mListBean is cleared.
                setIndicator(indicator, page_count, arg0);
                //切换界面，重置数据
                ViewUtils.setButtonBackground(TribeCreateFirstActivity.this, btn_next, false);
                if (mListBean != null) {
                    mTribeTypePagerAdapter.notifyDataSetChanged();
                    mListBean = null;
                }

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }

        });
        // Draws the dots for page 0 straight away, because onPageSelected fires only on later page
        // changes.
        setIndicator(indicator, page_count, 0);
    }

    /**
     * 设置指示器
     */
    private void setIndicator(LinearLayout indicator, int page_count, int index_selected) {
        // With zero or one page there is nothing to switch between, so the indicator is emptied
        // and hidden; for example, one page gives GONE with no dots.
        if (page_count <= 1) {
            indicator.removeAllViews();
            indicator.setVisibility(View.GONE);
            return;
        } else {
            // Otherwise every dot is rebuilt on each call; for example, 3 pages with index 1 gives
            // unselected, selected, unselected, each with x10 margins on both sides.
            indicator.removeAllViews();
            indicator.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < page_count; i++) {
            ImageView ii = new ImageView(this);
            if (i == index_selected) {
                ii.setBackgroundResource(R.drawable.nim_moon_page_new_selected);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.rightMargin = (int) getResources().getDimension(R.dimen.x10);
                params.leftMargin = (int) getResources().getDimension(R.dimen.x10);
                ii.setLayoutParams(params);
            } else {
                ii.setBackgroundResource(R.drawable.nim_moon_page_new_unselected);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.rightMargin = (int) getResources().getDimension(R.dimen.x10);
                params.leftMargin = (int) getResources().getDimension(R.dimen.x10);
                ii.setLayoutParams(params);
            }
            indicator.addView(ii);
        }
    }


    @OnClick({com.velsanor.talk.R.id.btn_next})
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.velsanor.talk.R.id.btn_next) {
            // The next step opens only after the rules checkbox is ticked; otherwise a toast asks
            // for agreement and the click ends here.
            if (!agreeTribePrivacy) {
                ToastUtils.showToast("请先同意 《星聊兴趣部落管理规范》");
                return;
            }
            TribeCreateNextActivity.start(this, mListBean);
        }
    }

    private void setTribeMangerNorm() {
        // Turns the rules text in tv_agree into a tappable link that opens a web page in
        // X5WebViewActivity with a fixed title and URL.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getResources().getString(com.velsanor.talk.R.string.tribe_manger_norm));
        // The clickable span runs from character 3 to the length of the text already in tv_agree
        // before setText, so the first three characters stay plain.
        spannableStringBuilder.setSpan(new ClickableSpan() {
                                           @Override
                                           public void onClick(View widget) {
                                               Intent intent = new Intent(TribeCreateFirstActivity.this, X5WebViewActivity.class);
                                               intent.putExtra("title", "用户服务协议");
                                               intent.putExtra("url", "http://help.example/docs/terms.html");
                                               TribeCreateFirstActivity.this.startActivity(intent);
                                           }

                                           // Overrides the default link look: the app colour, no
                                           // background highlight and no underline.
                                           public void updateDrawState(TextPaint ds) {
                                               super.updateDrawState(ds);
                                               ds.setColor(getResources().getColor(com.velsanor.talk.R.color.defualt_color)); //字体颜色
                                               ds.bgColor = Color.TRANSPARENT;
                                               ds.setUnderlineText(false); // 去掉下划线

                                           }
                                       }, 3, tv_agree.getText().toString().length()
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agree.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
