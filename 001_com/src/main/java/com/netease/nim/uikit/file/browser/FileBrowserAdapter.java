package com.netease.nim.uikit.file.browser;

import android.content.Context;

import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;

import java.io.Serializable;
import java.util.List;

/**
 * The rows of the file browser; the chosen files are shared with its rows.
 */
public class FileBrowserAdapter extends TAdapter<FileBrowserAdapter.FileManagerItem> {

    /** A file or folder: its name and path. */
    public static class FileManagerItem implements Serializable {
        private final String name;
        private final String path;

        public FileManagerItem(String name, String path) {
            this.name = name;
            this.path = path;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }
    }

    final List<FileManagerItem> mSelectedFileItems;

    public FileBrowserAdapter(Context context, List<FileManagerItem> items, TAdapterDelegate delegate, List<FileManagerItem> selectedFileItems) {
        super(context, items, delegate);
        this.mSelectedFileItems = selectedFileItems;
    }
}
