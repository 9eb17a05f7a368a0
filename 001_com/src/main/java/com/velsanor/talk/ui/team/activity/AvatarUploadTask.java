/*
 * Builds the group icon as a grid of member avatars and uploads it. Run on its own thread, it
 * loads the avatar of each account in teamActivity.arrayAvatar as a square bitmap through Glide's
 * blocking get(). It lays the bitmaps into the activity's SImageView, saves that view's drawing
 * cache to a file and starts the upload. The future is stored in teamActivity.uploadFuture and
 * AvatarUploadCallback is chained to it. When no file results, the flow ends at once with the
 * request tip and a dismissed progress dialog.
 */
package com.velsanor.talk.ui.team.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.velsanor.talk.R;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ViewUtils;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.jalsaren.customize.siv.range.WeChatLayoutManager;
import com.jalsaren.customize.siv.SImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

class AvatarUploadTask implements Runnable {

    /**
     * data
     */
    final TeamInfoActivity teamActivity;
    /**
     * Filled with the loaded bitmaps in account order. The caller passes an empty list, and this
     * same list is then given to the image view.
     */
    final ArrayList avatarBitmaps;
    /**
     * Carried along the callback chain. When true, TeamIconUpdateCallback quits the team after the
     * icon update succeeds, or after it fails with code 802.
     */
    final Boolean quitAfterUpdate;
    /**
     * Handed to teamActivity.showToast where the flow ends, to choose the tip. The value -1
     * matches no case there.
     */
    final int requestCode;


    AvatarUploadTask(final TeamInfoActivity teamActivity, final ArrayList avatarBitmaps, final Boolean quitAfterUpdate, int requestCode) {
        this.teamActivity = teamActivity;
        this.avatarBitmaps = avatarBitmaps;
        this.quitAfterUpdate = quitAfterUpdate;
        this.requestCode = requestCode;
    }


    @Override
    public void run() {
        // Each tile is requested at everyWidth by everyWidth, with 300 when the view or the
        // account list is missing. Example: a measured width of 900 shared by 3 accounts gives 300
        // per tile.
        int everyWidth = 300;
        if (teamActivity.sImageView != null && teamActivity.arrayAvatar != null && !teamActivity.arrayAvatar.isEmpty()) {
            everyWidth = teamActivity.sImageView.getMeasuredWidth() / teamActivity.arrayAvatar.size();
        }
        for (int i = 0; i < teamActivity.arrayAvatar.size(); i++) {

            // An account with no cached user info gets no bitmap and is left out of the grid.
            UserInfo mUserInfo = NimUserInfoCache.getInstance().getUserInfo(teamActivity.arrayAvatar.get(i));

            Bitmap bitmap = null;
            try {
                // A user whose avatar is empty gets the default avatar drawable instead.
                if (mUserInfo != null && BaseUtil.isEmpty(mUserInfo.getAvatar())) {
                    bitmap = (Bitmap) Glide.with(teamActivity).asBitmap().load(Integer.valueOf(R.drawable.nim_avatar_default)).submit(everyWidth, everyWidth).get();
                } else if (mUserInfo != null) {
                    bitmap = (Bitmap) Glide.with(teamActivity).asBitmap().load(mUserInfo.getAvatar())
                            .submit(everyWidth, everyWidth).get();
                }
                // Only bitmaps with a positive size are kept, so a failed load just makes the grid
                // smaller. Load errors are printed and the loop goes on.
                if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0)
                    avatarBitmaps.add(bitmap);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        if (teamActivity.sImageView != null) {
            teamActivity.sImageView.setShowBorder(false);

            // 网格间隙宽度
            teamActivity.sImageView.setSpacing(0f);

            // 网格类型
            teamActivity.sImageView.setDisplayType(SImageView.TYPE_RECT);

            // 网格布局规则
            teamActivity.sImageView.setLayoutManager(
                    new WeChatLayoutManager(teamActivity)
            );
            // 添加图片
            teamActivity.sImageView.setImages(avatarBitmaps);

            // With the drawing cache on, getDrawingCache returns a bitmap of the composed grid,
            // and that bitmap becomes the uploaded image.
            teamActivity.sImageView.setDrawingCacheEnabled(true);
            // 获取缓存的bitmap对象
            Bitmap drawingCache = teamActivity.sImageView.getDrawingCache();

            File file = null;
            // A null or recycled cache leaves file null, which leads to the failure branch below.
            if (drawingCache != null && !drawingCache.isRecycled()) {
                file = ViewUtils.saveBitmapToFile(drawingCache, teamActivity);
            }
            if (file != null) {
                // The file is uploaded with the "image/jpeg" type. The future is kept on the
                // activity, and the callbacks set it back to null on their end paths.
                teamActivity.uploadFuture = NIMClient.getService(NosService.class).upload(file, "image/jpeg");
                teamActivity.uploadFuture.setCallback(new AvatarUploadCallback(this, file));
            } else {
                teamActivity.showToast(requestCode);
                DialogMaker.dismissProgressDialog();
                teamActivity.uploadFuture = null;
            }
        } else {
            // Without the image view there is nothing to capture, so the flow ends with the tip
            // and no upload.
            teamActivity.showToast(requestCode);
            DialogMaker.dismissProgressDialog();
        }
    }
}
