/*
 * Pager adapter that shows the given fragments in list order with matching titles from a second
 * list. The lists are held by reference, so their contents and sizes must correspond.
 */
package com.velsanor.talk.ui.main.fragment.adFrgment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentViewpager extends FragmentPagerAdapter {

    List<Fragment> fragmentList;
    List<String> stringList;

    public FragmentViewpager(@NonNull FragmentManager fm, List<Fragment> fragmentList, List<String> stringList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.stringList = stringList;
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list only; a shorter title list makes
        // getPageTitle throw for the later pages.
        return fragmentList.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        return fragmentList.get(i);
    }


    @Override
    public long getItemId(int position) {
        // The id follows the fragment object, not its position. A position that gets a different
        // fragment gets a new id, so the adapter does not reuse the old fragment for it.
        return fragmentList.get(position).hashCode();
    }

    @Nullable
    @Override
        public CharSequence getPageTitle(int position) {
            return stringList.get(position);
        }
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every page makes the ViewPager drop and re-create all pages
        // on notifyDataSetChanged, so changes to the lists take effect.
        return POSITION_NONE;
    }

}
