package com.netease.nim.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.personal.fragment.BottomFavoritesDialogFragment;
import com.velsanor.talk.ui.personal.model.FavoritesListEntity;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * A favourite picture, full screen: the image of the message (the local file when there is one,
 * else its address); the menu opens the favourite's actions.
 */
public class WatchMessagePictureDetailActivity extends BaseActivity {

    private static final String INTENT_EXTRA_DATA = "INTENT_EXTRA_DATA";
    private static final String INTENT_EXTRA_COLLECT_BEAN = "INTENT_EXTRA_COLLECT_BEAN";
    private static final String INTENT_EXTRA_POSITION = "INTENT_EXTRA_POSITION";

    private IMMessage message;
    private FavoritesListEntity.ResultDataBean.CollectsBean mCollectsBean;
    private int mPosition;

    public static void start(Context context, IMMessage message, FavoritesListEntity.ResultDataBean.CollectsBean collectsBean, int position, boolean isShowMenu) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_DATA, message);
        intent.putExtra(INTENT_EXTRA_COLLECT_BEAN, collectsBean);
        intent.putExtra(INTENT_EXTRA_POSITION, position);
        intent.setClass(context, WatchMessagePictureDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.nim_watch_picture_detail_activity;
    }

    @Override
    public void initPresenter() {
        message = (IMMessage) getIntent().getSerializableExtra(INTENT_EXTRA_DATA);
        mCollectsBean = (FavoritesListEntity.ResultDataBean.CollectsBean) getIntent().getSerializableExtra(INTENT_EXTRA_COLLECT_BEAN);
        mPosition = getIntent().getIntExtra(INTENT_EXTRA_POSITION, -1);
    }

    @Override
    public void initView() {
        setToolBar((Toolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        ImageView image = findViewById(R.id.img_watch_picture);
        Object source = null;
        if (message != null && message.getAttachment() instanceof FileAttachment) {
            FileAttachment attachment = (FileAttachment) message.getAttachment();
            String path = attachment.getPath();
            source = !TextUtils.isEmpty(path) && new File(path).exists() ? new File(path) : attachment.getUrl();
        }
        if (source == null && mCollectsBean != null) {
            source = mCollectsBean.getFileurl();
        }
        Glide.with(this).load(source).into(image);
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
