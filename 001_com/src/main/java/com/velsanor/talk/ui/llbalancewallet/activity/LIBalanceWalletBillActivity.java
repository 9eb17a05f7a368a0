/*
 * Shows the user's wallet bill records as a paged list, with pull-to-refresh, load-more and two
 * dropdown filters: one by bill type and one by date. initView wires the list, refresh and filter
 * controls, then loads page 1. Every request goes through billList, which remembers its type and
 * date arguments so later load-more and refresh calls repeat the same query. Responses arrive in
 * mSuccess, which appends to mDataList, or in mFailed, which rolls back the page counter. The page
 * counter, the list and the filter fields are shared by all paths. Callers clear the list and
 * reset page to 1 before asking for a fresh first page.
 */
package com.velsanor.talk.ui.llbalancewallet.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.velsanor.talk.ui.wallet.request.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.wallet.activity.BillDetailActivity;
import com.velsanor.talk.ui.wallet.adapter.BillFilterAdapter;
import com.velsanor.talk.ui.wallet.adapter.WalletDetailsAdapter;
import com.velsanor.talk.ui.wallet.bean.FilterOptionsBean;
import com.velsanor.talk.ui.wallet.model.WalletDetailsResponse;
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

/**
 * 我的钱包账单
 */
public class LIBalanceWalletBillActivity extends BaseActivity {

    @BindView(com.xsf.zxing.R.id.mToolbar)
    MyToolbar mToolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_filter)
    TextView btn_filter;
    @BindView(R.id.rel_filter)
    RelativeLayout rel_filter;
    @BindView(R.id.mSwipeRefreshLayout)
    MySwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.imb_filter_months)
    ImageButton imb_filter_months;
    @BindView(R.id.txt_current_months)
    TextView txt_current_months;

    /**
     * Backing list that the adapter displays. Responses are appended to it, so a fresh query must
     * clear it first.
     */
    private List<WalletDetailsResponse.ResultDataEntity.DataListEntity> mDataList;
    private WalletDetailsAdapter mWalletDetailsAdapter;
    /**
     * Holds the fixed bill-type options. It is built once, and the popup's selectedOption is an
     * index into its list.
     */
    private FilterOptionsBean mFilterOptionsBean;
    /**
     * 1-based page number sent to the server as a string. Load-more increments it, a failed load
     * rolls it back, and refresh or a confirmed filter resets it to 1.
     */
    private int page = 1;
    /**
     * True while a pull-to-refresh request is in flight. The list's touch listener returns it, so
     * touches on the list are consumed until the response arrives.
     */
    private boolean mIsRefreshing = false;
    /**
     * Recomputed by mSuccess. It stays false once the list can hold no further full page.
     */
    private boolean mLoadMoreEnable = true;
    /**
     * Whether load-more and refresh should repeat the stored cFilterType and cFilterMonth or do an
     * unfiltered load. The confirm button sets it.
     */
    private boolean mFiltering = false;
    /**
     * Last type and date passed to billList. An unfiltered load stores empty strings, which clears
     * both.
     */
    private String cFilterType;
    private String cFilterMonth;
    /**
     * True when the popup last opened was the type filter, false for the date filter. The confirm
     * handler reads it to decide which selection to apply.
     */
    private boolean filterSelected = true;
    /**
     * Date chosen in the picker, or -1 if the user has not moved it yet. selectedMonth is 1-based.
     */
    private int selectedYear = -1;
    private int selectedMonth = -1;
    private int selectedDay = -1;
    /**
     * Index of the highlighted type option, or -1 when none is selected.
     */
    private int selectedOption = -1;


    /**
     * Builds the fixed list of type options. The list order is the order shown in the three-column
     * grid, and a position there is what selectedOption stores. With autoFilter it clicks the
     * filter button. That reaches showPopupWindow(false) again, and because the bean now exists,
     * the popup opens instead of looping back here.
     */
    private void getFilterOptions(boolean showOptions, boolean autoFilter) {
        if (mFilterOptionsBean == null) {
            mFilterOptionsBean = new FilterOptionsBean();
        }
        List<FilterOptionsBean.FilterOptionEntity> mFilterOptionEntities = new ArrayList<>();
        FilterOptionsBean.FilterOptionEntity f0 = new FilterOptionsBean.FilterOptionEntity();
        // The first option has an empty type. Choosing it still counts as filtering, but it
        // queries with no type restriction.
        f0.setName("全部");
        f0.setType("");
        mFilterOptionEntities.add(f0);
        FilterOptionsBean.FilterOptionEntity f1 = new FilterOptionsBean.FilterOptionEntity();
        f1.setName("充值");
        f1.setType("1");
        mFilterOptionEntities.add(f1);
        FilterOptionsBean.FilterOptionEntity f2 = new FilterOptionsBean.FilterOptionEntity();
        f2.setName("提现");
        f2.setType("2");
        mFilterOptionEntities.add(f2);
        FilterOptionsBean.FilterOptionEntity f3 = new FilterOptionsBean.FilterOptionEntity();
        f3.setName("红包");
        f3.setType("3");
        mFilterOptionEntities.add(f3);
        FilterOptionsBean.FilterOptionEntity f5 = new FilterOptionsBean.FilterOptionEntity();
        f5.setName("退款");
        f5.setType("5");
        mFilterOptionEntities.add(f5);
        FilterOptionsBean.FilterOptionEntity f9 = new FilterOptionsBean.FilterOptionEntity();
        f9.setName("转账");
        f9.setType("9");
        mFilterOptionEntities.add(f9);
        FilterOptionsBean.FilterOptionEntity f10 = new FilterOptionsBean.FilterOptionEntity();
        f10.setName("转账退款");
        f10.setType("10");
        mFilterOptionEntities.add(f10);
        FilterOptionsBean.FilterOptionEntity f11 = new FilterOptionsBean.FilterOptionEntity();
        f11.setName("消费");
        f11.setType("11");
        mFilterOptionEntities.add(f11);
        FilterOptionsBean.FilterOptionEntity f12 = new FilterOptionsBean.FilterOptionEntity();
        f12.setName("消费退款");
        f12.setType("12");
        mFilterOptionEntities.add(f12);
        mFilterOptionsBean.setmFilterOptionEntities(mFilterOptionEntities);
        if (autoFilter) {
            if (btn_filter != null) {
                btn_filter.performClick();
            }
        }
    }

    /**
     * Unfiltered load of the current page. Passing empty strings to billList also wipes the stored
     * cFilterType and cFilterMonth.
     */
    private void getWalletData() {
        if (page == 1) {
            DialogMaker.showProgressDialog(LIBalanceWalletBillActivity.this, "加载中...", true);
        }
        billList("", "", "" + page);
    }

    private void setRefreshing(boolean isRefreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }

    /**
     * Opens one shared dropdown layout anchored under the filter bar. For the date filter only the
     * DatePicker is shown, and for the type filter only the option grid is shown. On the first
     * type-filter tap the options do not exist yet, so it builds them and lets the auto-click call
     * back in.
     */
    private void showPopupWindow(final boolean isMonthFilter) {
        filterSelected = !isMonthFilter;
        if (!isMonthFilter) {
            if (mFilterOptionsBean == null) {
                getFilterOptions(true, true);
                return;
            }
        }
        PopupWindowBuilder.create()
                .with(this)
                .setContentView(R.layout.layout_filter_pupopwindow)
                .setBackgroundDrawable(new BitmapDrawable())
                .setAnimationStyle(R.style.AnimDropdown)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .bindViews(new PopupWindowBuilder.ItemBindListener<View>() {
                    @Override
                    public void onBind(View view, int mResId) {
                        switch (mResId) {
                            case R.id.mFilterDatePicker:
                                if (view != null && view instanceof DatePicker) {
                                    DatePicker mDatePicker = (DatePicker) view;
                                    if (mDatePicker != null) {
                                        mDatePicker.setVisibility(isMonthFilter ? View.VISIBLE : View.GONE);
                                    }
                                    if (!isMonthFilter) {
                                        return;
                                    }
                                    // Restores the last chosen date. Otherwise it keeps the
                                    // picker's own current date. The stored month is 1-based, so
                                    // it is turned back into the picker's 0-based index, and 3
                                    // becomes 2. The picker's starting date is never written to
                                    // the fields, so confirming without moving it leaves them at
                                    // -1.
                                    mDatePicker.init(
                                            selectedYear == -1 ? mDatePicker.getYear() : selectedYear,
                                            selectedMonth == -1 ? mDatePicker.getMonth() : selectedMonth - 1,
                                            selectedDay == -1 ? mDatePicker.getDayOfMonth() : selectedDay,
                                            new DatePicker.OnDateChangedListener() {
                                                @Override
                                                public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                                    selectedYear = year;
                                                    selectedMonth = monthOfYear + 1;
                                                    selectedDay = dayOfMonth;
                                                }
                                            });
                                }
                                break;
                            case R.id.mFilterRecyclerView:
                                if (view != null && view instanceof RecyclerView) {
                                    RecyclerView mFilterRecyclerView = (RecyclerView) view;
                                    if (mFilterRecyclerView != null) {
                                        mFilterRecyclerView.setVisibility(!isMonthFilter ? View.VISIBLE : View.GONE);
                                    }
                                    if (isMonthFilter) {
                                        return;
                                    }
                                    // A new adapter is built on each opening. It is told the
                                    // previous selection so that item is drawn highlighted again.
                                    // Three columns lay the nine options out in three rows.
                                    BillFilterAdapter mBillFilterAdapter = new BillFilterAdapter(R.layout.layout_filter_option_item, mFilterOptionsBean.getmFilterOptionEntities());
                                    mBillFilterAdapter.selected = selectedOption;
                                    mFilterRecyclerView.setLayoutManager(new GridLayoutManager(LIBalanceWalletBillActivity.this, 3));
                                    mFilterRecyclerView.setAdapter(mBillFilterAdapter);
                                    mFilterRecyclerView.setItemAnimator(null);
                                    mBillFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            if (adapter instanceof BillFilterAdapter) {
                                                // When a different item is tapped, the adapter's
                                                // selection moves to it and the previously selected
                                                // item is redrawn so its highlight is removed.
                                                if (selectedOption != position) {
                                                    ((BillFilterAdapter) adapter).selected = position;
                                                    adapter.notifyItemChanged(selectedOption);
                                                }
                                            }
                                            if (view != null) {
                                                // Tapping toggles the item's selected state, so
                                                // tapping the chosen item again deselects it. The
                                                // text colour follows that state, and the hard-coded
                                                // colour is used only when no context is available.
                                                view.setSelected(!view.isSelected());
                                                TextView mBtnOption = view.findViewById(R.id.btn_option);
                                                if (mBtnOption != null) {
                                                    mBtnOption.setTextColor(view.isSelected() ? (mContext != null ? mContext.getResources().getColor(R.color.defualt_color) : 0xff556eb0) : Color.BLACK);
                                                }
                                            }
                                            // Deselecting stores -1, which makes the confirm
                                            // button treat the type filter as unused.
                                            selectedOption = !view.isSelected() ? -1 : position;
                                        }
                                    });
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }, R.id.mFilterRecyclerView, R.id.mFilterDatePicker)
                .setOnClick(R.id.btn_confirm, new PopupWindowBuilder.ItemClickListener() {
                    @Override
                    public void onClick(PopupWindow mPopupWindow, @Nullable View view, @Nullable RadioGroup radioGroup, int checkedId) {
                        // A type filter counts only if an option is highlighted. A date filter
                        // counts only if the picker was moved, since that is the only time the
                        // three date fields leave -1.
                        mFiltering = filterSelected ? selectedOption != -1 : (selectedYear != -1 && selectedMonth != -1 && selectedDay != -1);
                        if (mDataList != null) {
                            // The list is emptied and paging restarts before the request. The
                            // response is then appended to an empty list, but the adapter is not
                            // notified until it arrives.
                            mDataList.clear();
                        }
                        page = 1;
                        if (!filterSelected) {
                            if (mFiltering) {
                                // DatePicker months run from 0 to 11, so the listener stores the
                                // month 1-based. Index 2 becomes 3 and is padded to "03"; the day
                                // is not padded. selectedMonth holds the 1-based value.
                                String mDatetime = selectedYear + "-" + (selectedMonth < 10 ? "0" : "") + selectedMonth + "-" + selectedDay;
                                if (txt_current_months != null) {
                                    txt_current_months.setText(mDatetime);
                                }
                                // The date query keeps the last type in cFilterType, so a type
                                // filter and a date filter combine.
                                billList(cFilterType, mDatetime, page + "");
                            } else {
                                getWalletData();
                            }
                        } else {
                            if (mFiltering) {
                                // The size check guards the get against an index outside the
                                // option list. An out-of-range index falls back to an unfiltered
                                // load.
                                if (mFilterOptionsBean.getmFilterOptionEntities() != null
                                        && mFilterOptionsBean.getmFilterOptionEntities().size() > selectedOption) {
                                    FilterOptionsBean.FilterOptionEntity mFilterOptionEntity = mFilterOptionsBean.getmFilterOptionEntities().get(selectedOption);
                                    if (mFilterOptionEntity != null) {
                                        // The type query reuses the last date in cFilterMonth, so
                                        // an earlier date filter stays applied.
                                        billList(mFilterOptionEntity.getType(), cFilterMonth, page + "");
                                    }
                                } else {
                                    getWalletData();
                                }
                            } else {
                                getWalletData();
                            }
                        }
                        mPopupWindow.dismiss();
                    }
                }).setDismissOnClick(R.id.btn_cancel).setActionCallback(new PopupWindowBuilder.ActionCallback() {
            @Override
            public void onAction() {
                if (isMonthFilter) {

                } else {
                    // For the type popup, the action callback colours the filter button with the
                    // theme colour and swaps its right arrow to point up. The onDismiss callback
                    // below reverses both.
                    btn_filter.setTextColor(getResources().getColor(R.color.defualt_color));
                        Drawable[] drawables = btn_filter.getCompoundDrawables();
                        Drawable right = getResources().getDrawable(R.mipmap.icon_filter_up);
                        if (right != null) {
                            // setCompoundDrawables draws with the drawable's own bounds, so the
                            // bounds must be set first or the icon would not appear. Array slots 0
                            // to 3 are left, top, right and bottom.
                            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
                        }
                        btn_filter.setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);

                }

            }
        }).setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isMonthFilter) {

                } else {
                    // Restores the idle look of the filter button, with black text and a down
                    // arrow, however the popup closed.
                    btn_filter.setTextColor(getResources().getColor(R.color.black));
                        Drawable[] drawables = btn_filter.getCompoundDrawables();
                        Drawable right = getResources().getDrawable(R.mipmap.icon_filter_down);
                        if (right != null) {
                            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
                        }
                        btn_filter.setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);

                }
            }
        }).showAsDropDown(rel_filter);
    }

    /**
     * Today's date, zero-padded as year-month-day in the default locale. It is only used as the
     * initial label.
     */
    private String getNowDatetime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }


    @Override
    public void initView() {

        setToolBar(mToolbar, new ToolBarOptions());
        // Tapping the title jumps the list back to its first row.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        });
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (mWalletDetailsAdapter == null) {
            mWalletDetailsAdapter = new WalletDetailsAdapter(R.layout.item_wallet_detail, mDataList);
        }

        LinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this); // recyclerview的初始化
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mWalletDetailsAdapter);
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the event, so the list cannot be scrolled or tapped
                    // while a refresh is running.
                    return mIsRefreshing;
                }
            });
        }
        mWalletDetailsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check keeps a tap that races a list clear from indexing past the end.
                if (mDataList != null && mDataList.size() > position) {
                    WalletDetailsResponse.ResultDataEntity.DataListEntity mBill = mDataList.get(position);
                    if (mBill != null) {
                        BillDetailActivity.start(LIBalanceWalletBillActivity.this, mBill);
                    }
                }
            }
        });
        mWalletDetailsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mLoadMoreEnable) {
                    // The next page is requested with the same filter as the pages already shown.
                    // If that request fails, mFailed undoes this increment.
                    page++;
                    if (mFiltering) {
                        billList(cFilterType, cFilterMonth, page + "");
                    } else {
                        getWalletData();
                    }
                } else {
                    // When no further full page is possible, the adapter shows its end-of-list
                    // state instead of requesting one.
                    mWalletDetailsAdapter.loadMoreEnd();
                }
            }
        }, mRecyclerView);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                    // Refresh reloads from page 1 with the current filter, clearing the rows first
                    // so they are not appended twice.
                    mIsRefreshing = true;
                    page = 1;
                    if (mDataList != null) {
                        mDataList.clear();
                    }
                    if (mFiltering) {
                        billList(cFilterType, cFilterMonth, page + "");
                    } else {
                        getWalletData();
                    }
                }
            });
        }
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(false);
            }
        });
        imb_filter_months.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(true);
            }
        });
        if (txt_current_months != null) {
            txt_current_months.setText(getNowDatetime());
        }

        //账单过滤记录的筛选
        if (mFiltering) {
            billList(cFilterType, cFilterMonth, page + "");
        } else {
            getWalletData();
        }

        // Prepares the type options without opening the popup. A later tap on the filter button
        // then opens it directly.
        getFilterOptions(false, false);
    }

    @Override
    public void initPresenter() {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.single_item_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_llbalance_wallet_bill;
    }

    private void billList(String type, String filterMonth, String page) {
        // Remembering the arguments lets load-more and refresh repeat exactly this query.
        cFilterType = type;
        cFilterMonth = filterMonth;
        // The progress dialog is shown only for a first page, so load-more keeps the adapter's
        // footer as its only indicator.
        if (TextUtils.equals("1", page)) {
            DialogMaker.showProgressDialog(this, "加载中...", true);
        }
        WalletApi.queryWalletDetails(type, filterMonth, page, new AccountApi.ResultCallback<WalletDetailsResponse>() {
            @Override
            public void onSuccess(WalletDetailsResponse walletdetailsresponse) {
                mSuccess(walletdetailsresponse);
            }

            @Override
            public void onFailed(String s, String message) {
                mFailed(s,message);

            }
        });
    }

    private void mSuccess(WalletDetailsResponse result) {
        try {
            setRefreshing(false);
            // An empty or missing page leaves the list unchanged and does not recompute
            // mLoadMoreEnable.
            if (result != null && result.getResultData() != null && result.getResultData().getDataList() != null && !result.getResultData().getDataList().isEmpty()) {
                if (mDataList == null) {
                    mDataList = new ArrayList<>();
                }
                mDataList.addAll(result.getResultData().getDataList());
                for (WalletDetailsResponse.ResultDataEntity.DataListEntity entity : mDataList) {
                    // The flag is set on every row in the list, not only on the rows just added.
                    entity.setDisplayed(true);
                }
                // More pages are assumed only while the list is a whole number of 20-row pages and
                // smaller than the server total. For example, 40 rows with a total of 45 allows
                // another load, while 45 rows or 43 rows does not.
                mLoadMoreEnable = mDataList.size() % 20 == 0 && mDataList.size() < result.getResultData().getTotal();
                if (mWalletDetailsAdapter != null) {
                    mWalletDetailsAdapter.loadMoreComplete();
                }
            }
        } catch (Exception e) {
            // Any exception while merging is printed. The adapter is still notified and the
            // refresh flag is still cleared below.
            e.printStackTrace();
        }
        // Runs on every response, including empty ones. This keeps the list in step with the clear
        // done before the request.
        if (mWalletDetailsAdapter != null) {
            mWalletDetailsAdapter.notifyDataSetChanged();
        }
        mIsRefreshing = false;
    }

    private void mFailed(String error, String reason) {
        // Undoes the load-more increment so a retry asks for the same page again. Page 1 is never
        // decreased below 1.
        if (page > 1) {
            page--;
        }
        setRefreshing(false);
        if (mWalletDetailsAdapter != null) {
            // The adapter shows its failed-load state, and the reason from the server is shown in
            // a toast.
            mWalletDetailsAdapter.loadMoreFail();
        }
        ToastUtils.showToast(reason);

        // Clearing the flag lets touches reach the list again after a failed refresh.
        mIsRefreshing = false;
    }
}
