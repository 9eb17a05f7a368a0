package com.velsanor.talk.ui.square;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.velsanor.common.base.BaseModel;
import com.velsanor.common.base.BasePresenterKT;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.square.bean.SquareHomeData;
import com.velsanor.talk.ui.square.dynamic.activity.ReleaseDynimicActivity;
import com.velsanor.talk.ui.square.personal.SquareDataInfoActivity;
import com.velsanor.talk.ui.square.subpage.MineFragment;
import com.velsanor.talk.ui.square.subpage.NearbyFragment;
import com.velsanor.talk.ui.square.subpage.NewestFragment;
import com.velsanor.talk.ui.square.subpage.RecommandFragment;
import com.velsanor.talk.utils.PreferenceUtils;
import com.velsanor.talk.widget.MyToolbar;

import java.util.List;

/**
 * 广场: the recommended, newest, nearby and own posts as tabs, and the button that posts. The square
 * is used under a square profile (分身: nickname, gender, age group); without one the post button
 * leads to creating it. A user barred from the square cannot post.
 */
public class SquareActivity extends BaseActivity<BasePresenterKT, BaseModel> {

    /**
     * The order must match getItem: 0 is recommended (the default branch), 1 newest, 2 nearby, 3
     * the user's own posts.
     */
    private static final String[] TITLES = {"推荐", "最新", "附近", "我的"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_square;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        ((TextView) findViewById(R.id.txt_title)).setText("广场");
        ViewPager viewPager = findViewById(R.id.viewpager_square);
        // The limit equals the page count, so all four fragments are kept once created and
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(TITLES.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 1:
                        return new NewestFragment();
                    case 2:
                        return new NearbyFragment();
                    case 3:
                        return new MineFragment();
                    default:
                        // Any position not listed falls back to recommended. getCount keeps
                        // positions between 0 and 3.
                        return new RecommandFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_square)).setupWithViewPager(viewPager);
        findViewById(R.id.iv_release).setOnClickListener(this::onClickRelease);
    }

    private void onClickRelease(View view) {
        // The square profile is stored as a list under "fen_shen_user_info", and only its first
        // entry is checked. A missing, empty or null-first list means no profile has been created
        // yet.
        List<SquareHomeData.ResultDataBean.UserBean> users = PreferenceUtils.getList(this, "fen_shen_user_info", SquareHomeData.ResultDataBean.UserBean.class);
        if (users == null || users.isEmpty() || users.get(0) == null) {
            ToastUtils.show("请先创建分身资料");
            startActivity(new Intent(this, SquareDataInfoActivity.class));
            return;
        }
        // The profile check comes first, so a user without a profile is sent to create one even if
        // barred. After that, a stored status of 0 or a freeze_status above 0 stops the post.
        if (PreferenceUtils.getInt(this, "status") == 0 || PreferenceUtils.getInt(this, "freeze_status") > 0) {
            ToastUtils.show(getString(R.string.forbit_see_square));
            return;
        }
        startActivity(ReleaseDynimicActivity.class);
    }
}
