package com.netease.nim.uikit.session.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velsanor.talk.R;
import com.velsanor.talk.bean.TribeTypeBean;
import com.velsanor.talk.ui.team.adapter.TribeTypeChangeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The tribe types in pages of PAGE_SIZE, a grid on each page; a tap checks the type on its page and
 * hands it to the item callback. notifyDataSetChanged rebuilds every page, which clears the check.
 */
public class TribeTypePagerAdapter extends PagerAdapter {
    /**
     * Page size and column count together give a 2-column grid of up to 4 rows per page.
     */
    private static final int PAGE_SIZE = 8;
    private static final int COLUMNS = 2;

    private final Context context;
    private final ViewPager viewPager;
    private final List<TribeTypeBean.ResultDataBean.ListBean> data;
    private OnViewPagerItemClick onViewPagerItemClick;

    public interface OnViewPagerItemClick {
        void onItemClick(TribeTypeBean.ResultDataBean.ListBean listBean);
    }

    public TribeTypePagerAdapter(Context context, ViewPager viewPager, List<TribeTypeBean.ResultDataBean.ListBean> data) {
        this.context = context;
        this.viewPager = viewPager;
        this.data = data;
    }

    public void setOnViewPagerItemClick(OnViewPagerItemClick onViewPagerItemClick) {
        this.onViewPagerItemClick = onViewPagerItemClick;
    }

    @Override
    public int getCount() {
        // Rounds up, so 17 types make (17 + 7) / 8 = 3 pages, and the last page holds 1. An empty
        // list gives 0 pages.
        return (data.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as stale, so ViewPager destroys and rebuilds pages it has already made
        // each time notifyDataSetChanged is called.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is copied out of subList, so later changes to data do not reach a built page.
        // For example, page 2 of 17 types is subList(16, 17).
        List<TribeTypeBean.ResultDataBean.ListBean> page = new ArrayList<>(data.subList(position * PAGE_SIZE, Math.min(data.size(), (position + 1) * PAGE_SIZE)));
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        TribeTypeChangeAdapter adapter = new TribeTypeChangeAdapter(R.layout.item_tribe_type, page, context, -1);
        adapter.setOnItemClickListener((a, view, i) -> {
            adapter.notifyClickItem(i);
            if (onViewPagerItemClick != null) {
                // i indexes the page's own list, not data.
                onViewPagerItemClick.onItemClick(page.get(i));
            }
        });
        recyclerView.setAdapter(adapter);
        container.addView(recyclerView);
        // The returned view is the key that isViewFromObject matches and destroyItem removes.
        return recyclerView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
