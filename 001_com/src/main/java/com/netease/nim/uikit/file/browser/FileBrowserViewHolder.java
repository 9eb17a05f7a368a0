/*
 * Draws one row of the file browser list and shows whether its file is selected. inflate finds the
 * row's views and takes the selection list from a FileBrowserAdapter. refresh then chooses among
 * the "@1" root row, the "@2" back row, a folder row and a file row with thumbnail, date, size and
 * checkbox. setHeight switches the row between two height and padding sets. Each file row's
 * checkbox is worked out again from the selection list on every refresh, so a reused row shows the
 * current state.
 */
package com.netease.nim.uikit.file.browser;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.FileUtils;
import com.velsanor.common.util.ImageLoader2;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.config.AppConfig;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.file.FileIcons;
import com.netease.nim.uikit.file.browser.FileBrowserAdapter.FileManagerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileBrowserViewHolder extends TViewHolder {
    private ImageView fileImage;
    private TextView fileName;
    private TextView fileDesc;
    private ImageView fileStartVideo;

    private FrameLayout frl_file_image;
    private LinearLayout lin_file_desc;
    private CheckBox ckb_file_select;


    private FileManagerItem fileItem;
    private Bitmap directoryBitmap;
    /**
     * Replaced in inflate by the adapter's list, or by null when the adapter is of another type;
     * null leaves every file row unticked.
     */
    private List<FileManagerItem> mSelectedFileItems = new ArrayList<>();

    /**
     * Read once per holder from dimension resources: px_y_203 is the normal row height, px_y_158
     * is the back row's height, and px_x_43 is the back row's left padding.
     */
    private int px_y_203 = (int) AppApplication.getInstance().getResources().getDimension(R.dimen.y203);
    private int px_y_158 = (int) AppApplication.getInstance().getResources().getDimension(R.dimen.y158);
    private int px_x_43 = (int) AppApplication.getInstance().getResources().getDimension(R.dimen.x43);



    @Override
    protected int getResId() {
        return R.layout.file_browser_list_item;
    }

    @Override
    protected void inflate() {
        fileImage = (ImageView) view.findViewById(R.id.file_image);
        fileName = (TextView) view.findViewById(R.id.file_name);
        fileDesc = (TextView) view.findViewById(R.id.file_desc);
        fileStartVideo = (ImageView) view.findViewById(R.id.file_start_video);
        frl_file_image = view.findViewById(R.id.frl_file_image);
        lin_file_desc = view.findViewById(R.id.lin_file_desc);
        ckb_file_select = view.findViewById(R.id.ckb_file_select);
        mSelectedFileItems = getAdapter() instanceof FileBrowserAdapter ? ((FileBrowserAdapter) getAdapter()).mSelectedFileItems : null;
    }

    @Override
    protected void refresh(Object item) {

        // Any other item type keeps the item from the previous refresh.
        if (item instanceof FileManagerItem) {
            fileItem = (FileManagerItem) item;
        }
        // With no item or an empty path the row is left exactly as it was last drawn.
        if (fileItem == null || TextUtils.isEmpty(fileItem.getPath())) {
            return;
        }
        File file = new File(fileItem.getPath());
        // "@1" marks the storage root row, which shows "/" with a folder icon and no checkbox.
        if (fileItem.getName().equals("@1")) {
            fileName.setText("/");
            fileName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            fileDesc.setText("");
            frl_file_image.setVisibility(View.VISIBLE);
            fileDesc.setVisibility(View.VISIBLE);
            ckb_file_select.setVisibility(View.GONE);
            ImageLoader2.loadResourceThumbnail(AppApplication.getInstance(), fileImage, R.drawable.directory);
            //更改高
            setHeight(px_y_203, 0);
        } else {
            //返回内部存储
            if (fileItem.getName().equals("@2")) {
                // The back row hides the image and description and uses the shorter height with
                // left padding so the back icon has room.
                fileName.setText("返回内部存储");
                fileName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_file_browser_back, 0, 0, 0);
                fileDesc.setText("");
                frl_file_image.setVisibility(View.GONE);
                fileDesc.setVisibility(View.GONE);
                ckb_file_select.setVisibility(View.GONE);

                //更改高
                setHeight(px_y_158, px_x_43);
            } else {


                fileName.setText(fileItem.getName());
                // Clears any back icon a reused row may still carry from an "@2" item.
                fileName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                frl_file_image.setVisibility(View.VISIBLE);
                fileDesc.setVisibility(View.VISIBLE);
                // The height and padding are reset here because the holder may have last drawn a
                // back row.
                setHeight(px_y_203, 0);

                // Folders get the folder icon, no description and no checkbox.
                if (file.isDirectory()) {
                    ImageLoader2.loadResourceThumbnail(AppApplication.getInstance(), fileImage, R.drawable.directory);
                    fileDesc.setText("");
                    ckb_file_select.setVisibility(View.GONE);
                } else if (file.isFile()) {
                    int icon = FileIcons.disposeFileType(file.getPath());
                    //-1002 视频、-1001 图片：加载文件本身的缩略图
                    if (icon == FileIcons.VIDEO || icon == FileIcons.PICTURE) {
                        ImageLoader2.loadFileThumbnail(AppApplication.getInstance(), fileImage, file);
                    } else {
                        ImageLoader2.loadResourceThumbnail(AppApplication.getInstance(), fileImage, icon);
                    }
                    // The play overlay shows only for videos.
                    fileStartVideo.setVisibility(icon == FileIcons.VIDEO ? View.VISIBLE : View.GONE);
                    // The description joins the last-modified date, formatted as month-day, and
                    // the formatted size, with three spaces between them.
                    fileDesc.setText(AppConfig.getDateFormat("MM-dd").format(new Date(FileUtils.getFileLastModified(file))) + "   " + FileUtil.formatFileSize(FileUtils.getFileLength(file.getAbsolutePath())));
                    ckb_file_select.setVisibility(View.VISIBLE);
                    // Ticked only when the list exists and isContains finds this item in it.
                    ckb_file_select.setChecked(!(mSelectedFileItems == null || !isContains()));
                }
            }
        }
    }

    /***判断是否已选*/
    private boolean isContains() {
        // Matching follows the activity's remove: the same object, or an equal name and path,
        // where TextUtils.equals treats two nulls as equal.
        if (mSelectedFileItems == null || mSelectedFileItems.isEmpty()) {
            return false;
        }
        for (FileManagerItem selectedFileItem : mSelectedFileItems) {
            if (selectedFileItem == null || fileItem == null) {
                continue;
            }
            if (fileItem == selectedFileItem || (TextUtils.equals(fileItem.getName(), selectedFileItem.getName()) &&
                    TextUtils.equals(fileItem.getPath(), selectedFileItem.getPath()))) {
                return true;
            }
        }
        return false;
    }

    /***更新条目的高以及左侧的内边距*/
    private void setHeight(int height, int px_x) {
        if (lin_file_desc != null) {
            // Only ConstraintLayout params are changed; under any other parent the height and
            // padding stay as they are.
            ConstraintLayout.LayoutParams params = lin_file_desc.getLayoutParams() instanceof ConstraintLayout.LayoutParams ? (ConstraintLayout.LayoutParams) lin_file_desc.getLayoutParams() : null;
            if (params != null) {
                params.height = height;
                lin_file_desc.setLayoutParams(params);
                // Only the left padding is set; the other three sides are forced to zero.
                lin_file_desc.setPadding(px_x, 0, 0, 0);
            }
        }
    }
}
