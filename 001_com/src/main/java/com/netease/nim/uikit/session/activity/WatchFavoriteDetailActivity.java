package com.netease.nim.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.personal.fragment.BottomFavoritesDialogFragment;
import com.velsanor.talk.ui.personal.model.FavoritesListEntity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * A favourite's message full screen (its picture or its video); the menu opens the favourite's
 * actions.
 */
public abstract class WatchFavoriteDetailActivity extends BaseActivity {

    private static final String INTENT_EXTRA_DATA = "INTENT_EXTRA_DATA";
    private static final String INTENT_EXTRA_COLLECT_BEAN = "INTENT_EXTRA_COLLECT_BEAN";
    private static final String INTENT_EXTRA_POSITION = "INTENT_EXTRA_POSITION";

    protected IMMessage message;
    protected FavoritesListEntity.ResultDataBean.CollectsBean mCollectsBean;
    private int mPosition;

    static void start(Context context, Class<? extends WatchFavoriteDetailActivity> activity, IMMessage message, FavoritesListEntity.ResultDataBean.CollectsBean collectsBean, int position) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_DATA, message);
        intent.putExtra(INTENT_EXTRA_COLLECT_BEAN, collectsBean);
        intent.putExtra(INTENT_EXTRA_POSITION, position);
        intent.setClass(context, activity);
        context.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        message = (IMMessage) getIntent().getSerializableExtra(INTENT_EXTRA_DATA);
        mCollectsBean = (FavoritesListEntity.ResultDataBean.CollectsBean) getIntent().getSerializableExtra(INTENT_EXTRA_COLLECT_BEAN);
        mPosition = getIntent().getIntExtra(INTENT_EXTRA_POSITION, -1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.single_item_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_right) {
            BottomFavoritesDialogFragment.newInstance(mCollectsBean, message, mPosition)
                    .show(getSupportFragmentManager(), "bottomFavoritesDialogFragment");
        }
        return super.onOptionsItemSelected(item);
    }
}
