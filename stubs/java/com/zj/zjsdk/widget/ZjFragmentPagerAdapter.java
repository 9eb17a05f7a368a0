// Stand-in for the ZJ ad SDK host's pager adapter (com.zj.zjsdk.widget.ZjFragmentPagerAdapter): a
// FragmentPagerAdapter whose pages the plug-in supplies through the abs* methods.
package com.zj.zjsdk.widget;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class ZjFragmentPagerAdapter extends FragmentPagerAdapter {

    /** fragmentManager: a FragmentManager, passed as Object by plug-in code that reaches it by reflection. */
    public ZjFragmentPagerAdapter(Object fragmentManager) {
        super((FragmentManager) fragmentManager);
    }

    public abstract int absGetCount();

    public abstract Object absGetItem(int position);

    public abstract CharSequence absGetPageTitle(int position);

    public abstract void absDestroyItem(ViewGroup container, int position, Object object);

    @Override
    public int getCount() {
        return absGetCount();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) absGetItem(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return absGetPageTitle(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        absDestroyItem(container, position, object);
    }
}
