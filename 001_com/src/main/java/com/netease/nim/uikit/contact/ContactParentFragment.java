/*
 * Contacts screen with two tabs, friends and group chats, each a child fragment shown through a
 * ViewPager with a SlidingTabLayout above it. initView builds both fragments, sets the pager
 * adapter on the bound pager and then links the tab strip to the pager.
 */
package com.netease.nim.uikit.contact;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.velsanor.tablayout.SlidingTabLayout;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.widget.NoScrollViewPager;

import java.util.ArrayList;

public class ContactParentFragment extends BaseFragment {


    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout sliding_tab_layout;
    @BindView(R.id.mViewPager_fh)
    NoScrollViewPager mViewPager_fh;

    /**
     * Tab titles by page index. This array must keep the same length and order as mFragments,
     * since getPageTitle indexes it with the pager position.
     */
    private final String[] mTitles = {
            "好友", "群聊"
    };
    private MyPagerAdapter mAdapter;
    /**
     * The friends and group-chats pages, in the order of mTitles; filled in initView before the
     * pager adapter is set.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_contact_parent;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {
        MyFriendNewFragment myFriendNewFragment = new MyFriendNewFragment();
        // The friends page is told to request data before it is added to the pager.
        myFriendNewFragment.isRequestData(true);
        mFragments.add(myFriendNewFragment);
        mFragments.add(new MyTeamNewFragment());

        // The child fragment manager ties the pages to this fragment's lifecycle instead of the
        // activity's.
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager_fh.setAdapter(mAdapter);
        mViewPager_fh.setNoScroll(true);
        // Both pages are added above, so the limit keeps each one alive.
        mViewPager_fh.setOffscreenPageLimit(mFragments.size());
        // Linked after the adapter is set, so the pager already has its pages and titles when the
        // tab strip is attached.
        sliding_tab_layout.setViewPager(mViewPager_fh);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
