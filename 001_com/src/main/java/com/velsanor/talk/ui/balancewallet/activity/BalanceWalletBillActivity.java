/*
 * Shows a paginated list of wallet bills with optional filtering by bill type or by date. Every
 * request goes through billList, which calls WalletApi.queryWalletDetails; mSuccess appends each
 * returned page to mDataList, which the adapter displays, and mFailed rolls the page back.
 * Pull-to-refresh, load-more and the filter popup's confirm button share the page counter, and
 * they use the mFiltering flag to choose between repeating the last filtered query and the
 * unfiltered getWalletData. The filter button opens a popup with a grid of type options built by
 * getFilterOptions, and the month button opens the same popup with a DatePicker instead.
 */
package com.velsanor.talk.ui.balancewallet.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.wallet.activity.BillDetailActivity;
import com.velsanor.talk.ui.wallet.adapter.BillFilterAdapter;
import com.velsanor.talk.ui.wallet.adapter.WalletDetailsAdapter;
import com.velsanor.talk.ui.wallet.bean.FilterOptionsBean;
import com.velsanor.talk.ui.wallet.model.WalletDetailsResponse;
import com.velsanor.talk.ui.wallet.request.WalletApi;
import com.velsanor.talk.utils.PopupWindowBuilder;
import com.velsanor.talk.widget.CustomLinearLayoutManager;
import com.velsanor.talk.widget.MySwipeRefreshLayout;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BalanceWalletBillActivity extends BaseActivity {

    @BindView(com.xsf.zxing.R.id.mToolbar)
    MyToolbar mToolbar;
    @BindView(R.id.btn_filter)
    TextView    btn_filter;
    @BindView(R.id.rel_filter)
    RelativeLayout rel_filter;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    MySwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.imb_filter_months)
    ImageButton imb_filter_months;
    @BindView(R.id.txt_current_months)
    TextView txt_current_months;
    @BindView(R.id.title)
    TextView title;


    /**
     * Built over the same mDataList object, so appending to or clearing that list followed by a
     * notify call is how the displayed rows change.
     */
    private WalletDetailsAdapter mWalletDetailsAdapter;
    private List<WalletDetailsResponse.ResultDataEntity.DataListEntity> mDataList;
    /**
     * One-based page number, sent to the server as a string. Refresh and confirm reset it to 1,
     * load-more increments it, and mFailed decrements it when it is above 1.
     */
    private int page = 1;
    /**
     * Set true when a pull refresh starts and cleared in both mSuccess and mFailed; while it is
     * true the list's touch listener consumes every touch.
     */
    private boolean mIsRefreshing = false;
    /**
     * Recomputed in mSuccess from the list size and the server total; when false, a load-more
     * request ends the list without sending a request.
     */
    private boolean mLoadMoreEnable = true;
    /**
     * When true, refresh and load-more repeat billList with cFilterType and cFilterMonth; when
     * false, they call getWalletData.
     */
    private boolean mFiltering = false;
    /**
     * True when the popup was opened from the type button and false when it was opened for a date;
     * showPopupWindow sets it and the confirm handler reads it.
     */
    private boolean filterSelected = true;
    /**
     * Position in the option list built by getFilterOptions, or -1 when no option is chosen.
     */
    private int selectedOption = -1;
    /**
     * These three hold the DatePicker's values (month is zero-based) and stay -1 until the user
     * changes the date at least once.
     */
    private int selectedYear = -1;
    private int selectedMonth = -1;
    private int selectedDay = -1;

    private FilterOptionsBean mFilterOptionsBean;
    /**
     * Hold the last arguments passed to billList. A date confirm therefore keeps the current type,
     * and a type confirm keeps the current date; after getWalletData both are empty strings.
     */
    private String cFilterType;
    private String cFilterMonth;

    /**
     * Records the arguments as the current filter before sending the request, so later pages reuse
     * them. The progress dialog is shown only for page "1", and the callback sends results to
     * mSuccess or mFailed.
     */
    private void billList(String type,String month,String page) {
        cFilterType = type;
        cFilterMonth = month;

        if(TextUtils.equals("1",page))
            DialogMaker.showProgressDialog(this, "加载中...", true);

        WalletApi.queryWalletDetails(type, month, page, new AccountApi.ResultCallback<WalletDetailsResponse>() {

            @Override
            public void onSuccess(WalletDetailsResponse result) {
                mSuccess(result);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                mFailed(errorCode, errorMessage);
            }
        });
    }


    /**
     * Rebuilds the fixed option list on every call and replaces any list the bean already holds.
     * An option's list position is the value stored in selectedOption, and its type string is what
     * billList sends.
     */
    private void getFilterOptions(boolean firstLoading, boolean showPopupWindow) {
        if (this.mFilterOptionsBean == null)
            this.mFilterOptionsBean = new FilterOptionsBean();

        List<FilterOptionsBean.FilterOptionEntity> entities = new ArrayList<>();

        // The first entry has an empty type, which is the same value getWalletData sends. Choosing
        // it therefore requests the unfiltered list even though mFiltering becomes true.
        FilterOptionsBean.FilterOptionEntity all = new FilterOptionsBean.FilterOptionEntity();
        all.setName("全部");
        all.setType("");
        entities.add(all);

        FilterOptionsBean.FilterOptionEntity recharge = new FilterOptionsBean.FilterOptionEntity();
        recharge.setName("充值");
        recharge.setType("1");
        entities.add(recharge);

        FilterOptionsBean.FilterOptionEntity withdraw = new FilterOptionsBean.FilterOptionEntity();
        withdraw.setName("提现");
        withdraw.setType("2");
        entities.add(withdraw);

        FilterOptionsBean.FilterOptionEntity hongbao = new FilterOptionsBean.FilterOptionEntity();
        hongbao.setName("红包");
        hongbao.setType("3");
        entities.add(hongbao);

        FilterOptionsBean.FilterOptionEntity refund = new FilterOptionsBean.FilterOptionEntity();
        refund.setName("退款");
        refund.setType("5");
        entities.add(refund);

        FilterOptionsBean.FilterOptionEntity transfer = new FilterOptionsBean.FilterOptionEntity();
        transfer.setName("转账");
        transfer.setType("9");
        entities.add(transfer);

        FilterOptionsBean.FilterOptionEntity transferrefund = new FilterOptionsBean.FilterOptionEntity();
        transferrefund.setName("转账退款");
        transferrefund.setType("10");
        entities.add(transferrefund);

        FilterOptionsBean.FilterOptionEntity consumption = new FilterOptionsBean.FilterOptionEntity();
        consumption.setName("消费");
        consumption.setType("11");
        entities.add(consumption);

        FilterOptionsBean.FilterOptionEntity consumptionRefund = new FilterOptionsBean.FilterOptionEntity();
        consumptionRefund.setName("消费退款");
        consumptionRefund.setType("12");
        entities.add(consumptionRefund);

        FilterOptionsBean.FilterOptionEntity bulksale = new FilterOptionsBean.FilterOptionEntity();
        bulksale.setName("团购销售收入");
        bulksale.setType("13");
        entities.add(bulksale);

        FilterOptionsBean.FilterOptionEntity bulksaleRefund = new FilterOptionsBean.FilterOptionEntity();
        bulksaleRefund.setName("团购销售退款");
        bulksaleRefund.setType("14");
        entities.add(bulksaleRefund);

        this.mFilterOptionsBean.setmFilterOptionEntities(entities);

        // The programmatic click goes through btn_filter's listener back into
        // showPopupWindow(false). The bean is now non-null, so the popup opens instead of
        // recursing.
        if (showPopupWindow && this.btn_filter != null) this.btn_filter.performClick();
    }

    /**
     * Formats today's date as yyyy-MM-dd in the device locale. It is used only for the label shown
     * at startup and is not sent with any request.
     */
    private String getNowDatetime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_balance_wallet_bill;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setToolBar(mToolbar, new ToolBarOptions());

        // Tapping the title jumps the bill list back to its first row.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRecyclerView!=null)
                    mRecyclerView.scrollToPosition(0);
            }
        });

        // The null guards keep the existing list and adapter if initView runs again.
        if(mDataList==null) mDataList = new ArrayList<>();
        if(mWalletDetailsAdapter == null) mWalletDetailsAdapter = new WalletDetailsAdapter(R.layout.item_wallet_detail, mDataList);

        LinearLayoutManager ll = new CustomLinearLayoutManager(BalanceWalletBillActivity.this);
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(ll);
        if(mRecyclerView!=null) {
            mRecyclerView.setLayoutManager(ll);
            mRecyclerView.setAdapter(mWalletDetailsAdapter);
            // While a refresh is running the list has been cleared, so returning true here
            // swallows taps and scrolls until a callback clears mIsRefreshing.
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mIsRefreshing) return true;
                    else return false;
                }
            });
        }

        mWalletDetailsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Adapter positions index mDataList directly, so this bounds check prevents
                // opening the detail screen for a row whose data has already been cleared.
                if (mDataList != null && mDataList.size() > position) {
                    WalletDetailsResponse.ResultDataEntity.DataListEntity entity = mDataList.get(position);

                    if (entity != null) {
                        BillDetailActivity.start(BalanceWalletBillActivity.this,entity);
                    }
                }
            }
        });
        mWalletDetailsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if(mLoadMoreEnable) {
                    // page is advanced before the request and is rolled back in mFailed, so a
                    // failed load-more retries that page on the next attempt.
                    page++;
                    if (mFiltering) {
                        billList(cFilterType, cFilterMonth, page + "");
                    } else {
                        getWalletData();
                    }
                }else mWalletDetailsAdapter.loadMoreEnd();
            }
        }, mRecyclerView);

        if(mSwipeRefreshLayout != null) mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The list is cleared and redrawn before the request, so the new first page
                // replaces the old rows instead of being appended to them.
                mIsRefreshing = true;
                page = 1;
                if (mDataList != null) mDataList.clear();
                if (mWalletDetailsAdapter != null) mWalletDetailsAdapter.notifyDataSetChanged();
                if (mFiltering) {
                    billList( cFilterType, cFilterMonth,page + "");
                } else {
                    getWalletData();

                }
            }
        });

        // Both buttons open the same popup; the flag chooses whether the type grid or the
        // DatePicker is shown.
        btn_filter     .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(false);
            }
        });

        imb_filter_months.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(true);
            }
        });

        if (txt_current_months != null) txt_current_months.setText(getNowDatetime());


        // mFiltering starts false, so the first load is the unfiltered list. The option list is
        // built afterwards without opening the popup.
        if (mFiltering) {
            billList(cFilterType, cFilterMonth, page + "");
        } else {
            getWalletData();
        }

        getFilterOptions(false, false);
    }

    private void showPopupWindow(final boolean monthFilter) {
        filterSelected = !monthFilter;

        // When opened for types before any options exist, the options are built first and the
        // popup is reopened through the button click.
        if (!monthFilter && this.mFilterOptionsBean == null) {
            this.getFilterOptions(true, true);
            return;
        }

        PopupWindowBuilder.create().with(BalanceWalletBillActivity.this)
                .setContentView(R.layout.layout_filter_pupopwindow)
                .setBackgroundDrawable(new BitmapDrawable())
                .setAnimationStyle(R.style.AnimDropdown)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setSize(-1, -2)
                .bindViews(new PopupWindowBuilder.ItemBindListener<View>() {
                    // Called for each of the two ids listed after the listener. Both views live in
                    // the same popup layout, and the one that does not match monthFilter is
                    // hidden.
                    @Override
                    public void onBind(View bindView, int resId) {
                        switch (resId) {
                            case R.id.mFilterRecyclerView:
                                if (bindView == null) return;
                                if (!(bindView instanceof RecyclerView)) return;
                                final RecyclerView mFilterRecyclerView = (RecyclerView) bindView;
                                if (mFilterRecyclerView != null)
                                    mFilterRecyclerView.setVisibility(monthFilter ? View.GONE : View.VISIBLE);
                                if (monthFilter) return;
                                // The adapter starts with the current selectedOption, so a
                                // previous choice is still highlighted when the popup reopens.
                                final BillFilterAdapter mFilterAdapter = new BillFilterAdapter(R.layout.layout_filter_option_item, mFilterOptionsBean.getmFilterOptionEntities());
                                mFilterAdapter.selected = selectedOption;
                                mFilterRecyclerView.setLayoutManager(new GridLayoutManager(BalanceWalletBillActivity.this, 3));
                                mFilterRecyclerView.setAdapter(mFilterAdapter);
                                mFilterRecyclerView.setItemAnimator(null);
                                mFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        if (adapter instanceof BillFilterAdapter) {
                                            // When a different item is tapped, the adapter's
                                            // selected index moves to it and the previously
                                            // selected position is redrawn. The tapped view's
                                            // selected flag is then toggled and its text colour
                                            // set to match. Example: tapping position 3 twice sets
                                            // selectedOption to 3 and then back to -1.
                                            if (selectedOption != position) {
                                                ((BillFilterAdapter) adapter).selected = position;
                                                adapter.notifyItemChanged(selectedOption);
                                            }
                                        }
                                        if (view != null) {
                                            view.setSelected(!view.isSelected());
                                            TextView option = view.findViewById(R.id.btn_option);
                                            if (option != null) {
                                                option.setTextColor(view.isSelected() ? (mContext != null ? mContext.getResources().getColor(R.color.defualt_color) : 0xFF556EB0) : 0xFF000000);
                                            }
                                        }
                                        selectedOption = view.isSelected() ? position : -1;
                                    }
                                });
                                break;
                            case R.id.mFilterDatePicker:
                                if (bindView == null) return;
                                if (!(bindView instanceof DatePicker)) return;
                                DatePicker mFilterDatePicker = (DatePicker) bindView;
                                if (mFilterDatePicker != null)
                                    mFilterDatePicker.setVisibility(monthFilter ? View.VISIBLE : View.GONE);
                                if (!monthFilter) return;
                                // Each of year, month and day falls back to the picker's own
                                // current value while the stored value is still -1. The listener
                                // records every change so it can be restored next time.
                                mFilterDatePicker.init(selectedYear == -1 ? mFilterDatePicker.getYear() : selectedYear,
                                        selectedMonth == -1 ? mFilterDatePicker.getMonth() : selectedMonth,
                                        selectedDay == -1 ? mFilterDatePicker.getDayOfMonth() : selectedDay,
                                        new DatePicker.OnDateChangedListener() {
                                            @Override
                                            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                selectedYear = year;
                                                selectedMonth = monthOfYear;
                                                selectedDay = dayOfMonth;
                                            }
                                        });
                                break;
                        }
                    }
                }, R.id.mFilterRecyclerView, R.id.mFilterDatePicker)
                .setOnClick(R.id.btn_confirm, new PopupWindowBuilder.ItemClickListener() {
                    @Override
                    public void onClick(PopupWindow window, @Nullable View bindView, @Nullable RadioGroup radioGroup, int resId) {
                        // In type mode, filtering is on when an option is selected; in date mode,
                        // it is on only after the picker has reported a change. Example: opening
                        // the date popup and confirming without touching the picker leaves all
                        // three at -1, so mFiltering is false and the unfiltered list loads.
                        mFiltering = filterSelected ? selectedOption != -1 : selectedYear != -1 && selectedMonth != -1 && selectedDay != -1;
                        if (mDataList != null) mDataList.clear();
                        if (mWalletDetailsAdapter != null) mWalletDetailsAdapter.notifyDataSetChanged();
                        page = 1;
                        // The month is zero-padded to two digits, while the day is appended as it
                        // is. Example: month index 2 and day 5 give "-03-5" after the year.
                        if (!filterSelected && mFiltering) {
                            // DatePicker 的月份从0开始
                            int month = selectedMonth + 1;
                            String dateStr = selectedYear
                                            +"-" + (month < 10 ? "0" : "") + month
                                            +"-" + selectedDay;

                            if (txt_current_months != null) {
                                txt_current_months.setText(dateStr);
                            }
                            billList(cFilterType, dateStr, page + "");
                        } else if (filterSelected && mFiltering
                                && mFilterOptionsBean.getmFilterOptionEntities() != null && mFilterOptionsBean.getmFilterOptionEntities().size() > selectedOption) {
                            FilterOptionsBean.FilterOptionEntity optionEntity = mFilterOptionsBean
                                    .getmFilterOptionEntities()
                                    .get(selectedOption);
                            if(optionEntity!=null)
                                billList(optionEntity.getType(),cFilterMonth, page + "");
                        } else {
                            getWalletData();
                        }
                        window.dismiss();
                    }
                })
                .setDismissOnClick(R.id.btn_cancel)
                .setActionCallback(new PopupWindowBuilder.ActionCallback() {
                    @Override
                    public void onAction() {
                        if (monthFilter) return;
                        btn_filter.setTextColor(getResources().getColor(R.color.defualt_color));
                        Drawable[] drawables = btn_filter.getCompoundDrawables();
                        Drawable rightDrawable = getResources().getDrawable(R.mipmap.icon_filter_up);
                        if (rightDrawable != null) {
                            // setCompoundDrawables uses the drawable's existing bounds, so the
                            // bounds are set to the intrinsic size here or the icon would not
                            // appear. The left, top and bottom drawables are passed back
                            // unchanged.
                            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                        }
                        btn_filter.setCompoundDrawables(drawables[0], drawables[1], rightDrawable, drawables[3]);
                    }
                })
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (monthFilter) return;
                        btn_filter.setTextColor(getResources().getColor(R.color.black));
                        Drawable[] drawables = btn_filter.getCompoundDrawables();
                        Drawable rightDrawable = getResources().getDrawable(R.mipmap.icon_filter_down);
                        if (rightDrawable != null) {
                            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                        }
                        btn_filter.setCompoundDrawables(drawables[0], drawables[1], rightDrawable, drawables[3]);
                    }
                })
                .showAsDropDown(rel_filter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Inflates a single-item menu resource into the toolbar and returns true so the menu is
        // displayed.
        getMenuInflater().inflate(R.menu.single_item_menu, menu);
        return true;
    }
    /**
     * 获取我的钱包数据
     */
    private void getWalletData() {
        // Requests the current page with empty type and date, which the server receives as no
        // filter.
        if (page == 1)
            DialogMaker.showProgressDialog(this, "加载中...", true);
        billList( "", "",  page+"");

    }

    /**
     * 数据加载失败回调
     */
    private void mFailed(String errorCode, String errorMessage) {
        // Undoing the page increment lets the next load-more request the same page again. On page
        // 1 the counter stays at 1.
        setRefreshing(false);
        if (page > 1) page--;
        // Marks the adapter's load-more footer as failed so the user can trigger the request
        // again.
        if (mWalletDetailsAdapter != null) mWalletDetailsAdapter.loadMoreFail();
        ToastUtils.show(errorMessage);
        mIsRefreshing = false;
    }

    /**
     * 数据加载成功回调
     */
    private void mSuccess( WalletDetailsResponse result) {
        // Any exception while appending is printed and skipped, so the stop-refresh, redraw and
        // flag reset below still run.
        try {
            setRefreshing(false);
            if(result!=null&&result.getResultData()!=null) {
                // An empty or missing page adds nothing and leaves both mLoadMoreEnable and the
                // adapter's load-more state unchanged.
                if (result.getResultData().getDataList() != null && !result.getResultData().getDataList().isEmpty()) {
                    if(mDataList == null) mDataList = new ArrayList<>();
                    mDataList.addAll(result.getResultData().getDataList());
                    // Marks every entry in the list as checked, including entries from earlier
                    // pages, not only the rows just added.
                    for (WalletDetailsResponse.ResultDataEntity.DataListEntity entity:mDataList) {
                        entity.setChecked(true);
                    }

                    // 每页20条，不足一页或已达总数时不再加载更多
                    mLoadMoreEnable = mDataList.size()%20==0&&mDataList.size()<result.getResultData().getTotal();
                    if (mWalletDetailsAdapter != null) mWalletDetailsAdapter.loadMoreComplete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The redraw runs after every response, including empty ones, so a list cleared by a
        // refresh or confirm is redrawn even when nothing new arrives.
        if(mWalletDetailsAdapter != null)mWalletDetailsAdapter.notifyDataSetChanged();
        mIsRefreshing = false;
    }

    /**
     * 刷新动画
     */

    private void setRefreshing(boolean result) {
        // Stops or starts the swipe layout's spinner; the null check skips the call when that view
        // is not bound.
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(result);
    }
}
