/*
 * Final step of tribe creation: the toolbar back icon and the complete button both open the tribe
 * list and finish this screen. Toolbar back and completion therefore lead to the same place.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import butterknife.BindView;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.widget.MyToolbar;

public class TribeCreateLastActivity extends BaseActivity {


    @BindView(com.netease.nim.uikit.R.id.myToolbar)
    MyToolbar myToolbar;
    @BindView(R.id.btn_complete)
    Button btn_complete;

    public static void start(Activity context) {
        Intent intent = new Intent(context, TribeCreateLastActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        // Sets up the toolbar directly rather than through setToolBar, so the back icon and its
        // click handler are assigned here by hand.
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.mipmap.app_btn_back_dark);
        // Back here does not simply return to the previous screen; it opens TribeListActivity
        // first, then finishes.
        myToolbar.setNavigationOnClickListener(v -> {
            TribeListActivity.start(TribeCreateLastActivity.this);
            finish();
        });

        btn_complete.setOnClickListener(v -> {
            TribeListActivity.start(TribeCreateLastActivity.this);
            finish();
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tribe_create_last;
    }


}
