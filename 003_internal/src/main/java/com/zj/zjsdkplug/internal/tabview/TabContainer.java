/*
 * Builds a vertical layout in code with a fixed-height white tab strip on top and a ViewPager
 * filling the remaining height, and exposes both for the caller to wire together.
 */
package com.zj.zjsdkplug.internal.tabview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zj.zjsdk.widget.ZjViewPager;
import com.zj.zjsdkplug.internal.widget.TabLayoutHelper;

import java.lang.reflect.Field;

public class TabContainer extends LinearLayout {

    public TabLayoutHelper tabLayout;
    public ZjViewPager viewPager;

    public TabContainer(Context ctx) {
        super(ctx);
        setup(ctx);
    }

    public final void setup(Context ctx) {
        setOrientation(VERTICAL);
        // 55dp converted to pixels for the current screen density.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, ctx.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        tabLayout = new TabLayoutHelper(ctx);
        tabLayout.setLayoutParams(llp);
        tabLayout.setBackgroundColor(Color.WHITE);
        try {
            // Sets an 80dp minimum tab width by reflection; getDeclaredField searches only the
            // runtime class itself, so if the field is missing or inherited, the exception is
            // swallowed and the default stays.
            int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, ctx.getResources().getDisplayMetrics());
            Field field = tabLayout.getClass().getDeclaredField("requestedTabMinWidth");
            field.setAccessible(true);
            field.set(tabLayout, minWidth);
        } catch (Throwable th) {
            // 反射失败时保持默认最小宽度
        }

        // Zero height with weight 1 lets the pager take whatever space the tab strip leaves.
        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        llp1.weight = 1;
        viewPager = new ZjViewPager(ctx);
        // Built in code without XML, so it gets a generated unique id.
        viewPager.setId(View.generateViewId());
        viewPager.setLayoutParams(llp1);
        viewPager.setBackgroundColor(Color.WHITE);

        addView(tabLayout);
        addView(viewPager);
    }

    public TabLayoutHelper getTabLayout() {
        return tabLayout;
    }

    public ZjViewPager getViewPager() {
        return viewPager;
    }

}
