package com.velsanor.talk.ui.square;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.tribe.api.TribeApi;
import com.velsanor.talk.widget.photoView.DragPhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Shows pictures full screen, one a page, starting at the one tapped; a tap or a drag down closes
 * it. A long press offers sending the picture to a chat (it is uploaded first, see
 * OssUploadCallback) or saving it; an avatar (bAvatar) can only be saved.
 */
public class DragPhotoNewActivity extends AppCompatActivity {

    /**
     * The pictures are passed to onCreate through static fields, not Intent extras. Every start()
     * overwrites them, so the screen shows what the last start() left.
     */
    private static final List<String> sUrls = new ArrayList<>();
    private static int sCurrentItem;
    private static boolean sAvatar;

    /** The action sheet of the picture long-pressed; closed once a sent picture is on its way. */
    Dialog dialog;
    private ViewPager mViewPager;

    public static void start(Activity activity, List<ImageView> imageViews, int currentItem, List<String> urls) {
        // A list that is empty, or a position outside it, opens nothing and leaves the static
        // fields as they were.
        if (urls == null || urls.isEmpty() || currentItem < 0 || currentItem >= urls.size()) {
            return;
        }
        sUrls.clear();
        sUrls.addAll(urls);
        sCurrentItem = currentItem;
        // Only the single-picture start can set the avatar flag. The list form always clears it,
        // so its pictures can be sent.
        sAvatar = false;
        activity.startActivity(new Intent(activity, DragPhotoNewActivity.class));
    }

    public static void start(Activity activity, ImageView imageView, String url, boolean bAvatar) {
        if (url == null || url.isEmpty()) {
            return;
        }
        sUrls.clear();
        sUrls.add(url);
        sCurrentItem = 0;
        sAvatar = bAvatar;
        activity.startActivity(new Intent(activity, DragPhotoNewActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_photo_new);
        mViewPager = findViewById(R.id.viewpager);
        // This copy belongs to the adapter, so a later start() that clears sUrls cannot change
        // getCount while the pager is running.
        final List<String> urls = new ArrayList<>(sUrls);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's view is the object returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                DragPhotoView photo = new DragPhotoView(DragPhotoNewActivity.this);
                Glide.with(DragPhotoNewActivity.this).load(urls.get(position)).into(photo);
                photo.setOnTapListener(view -> finish());
                // A tap and a drag-out both close the screen; neither has an exit animation.
                photo.setOnExitListener((view, translateX, translateY, w, h) -> finish());
                photo.setOnLongClickListener(v -> {
                    showActions(urls.get(position));
                    return true;
                });
                container.addView(photo);
                return photo;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // This runs after the adapter is set so that the position can be applied. start() has
        // already checked that it lies inside the list.
        mViewPager.setCurrentItem(sCurrentItem);
    }

    private void showActions(String url) {
        dialog = new Dialog(this, R.style.CommonDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_drag_photo_actions, null);
        dialog.setContentView(view);
        TextView send = view.findViewById(R.id.tv_send_friend);
        // An avatar hides the send action, which leaves only save and cancel.
        send.setVisibility(sAvatar ? View.GONE : View.VISIBLE);
        // A sent picture goes to the cache dir. A saved one goes to a "pictures" folder under the
        // app's external files.
        send.setOnClickListener(v -> whenDownloaded(url, getCacheDir(), this::forward));
        view.findViewById(R.id.tv_save).setOnClickListener(v -> whenDownloaded(url, new File(getExternalFilesDir(null), "pictures"), file -> {
            ToastUtils.show(file != null ? "图片已保存" : "保存失败");
            // The sheet closes whether the save worked or not. For a send, the sheet stays open
            // until the upload path closes it.
            dialog.dismiss();
        }));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /** Uploads the picture and opens the chat picker with it as an image message. */
    private void forward(File file) {
        if (file == null) {
            ToastUtils.show("图片读取失败");
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is decoded, without allocating pixels. outWidth and outHeight are -1 when
        // the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        JsonObject json = new JsonObject();
        json.addProperty("localPath", file.getAbsolutePath());
        json.addProperty("width", options.outWidth);
        json.addProperty("height", options.outHeight);
        json.addProperty("thumbUrl", "");
        QueryMessageBean message = new QueryMessageBean();
        message.setContent_type(3);
        // The progress dialog is shown before the token request, so the wait covers both the token
        // and the upload.
        DialogMaker.showProgressDialog(this, "", true);
        TribeApi.fetchOssToken(new OssUploadCallback(this, file, json, message));
    }

    /** Downloads the picture on an IO thread and hands the file (null when unreadable) on on the main thread. */
    private void whenDownloaded(String url, File folder, Consumer<File> then) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
            @Override
            public File doInBackground() {
                // download() returns null instead of throwing, so every failure reaches `then` as
                // null through onSuccess.
                return download(url, folder);
            }

            @Override
            public void onSuccess(File file) {
                then.accept(file);
            }
        });
    }

    /** The picture as a JPEG file in the folder, or null when it cannot be read. */
    private File download(String url, File folder) {
        try {
            // submit().get() blocks until the picture is loaded, and Glide refuses to run it on
            // the main thread. That is why callers go through whenDownloaded.
            Bitmap bitmap = Glide.with(this).asBitmap().load(url).submit().get();
            // If the folder is missing and cannot be created, there is nowhere to write, so the
            // result is null.
            if (!folder.exists() && !folder.mkdirs()) {
                return null;
            }
            // The millisecond timestamp keeps repeated saves from overwriting one another. Two
            // saves in the same millisecond would share a name.
            File file = new File(folder, "picture_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Every source format is re-encoded as JPEG at quality 90, so any transparency is
                // lost.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // The sheet is closed before the window goes away, so no dialog outlives the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
