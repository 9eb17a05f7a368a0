/*
 * Lets the user browse external storage, pick up to nine files, and hand the chosen list back to
 * the caller as the activity result. initView sets the toolbar, wires the views and tabs, and
 * lists the storage root. showFileDir rebuilds the rows for one folder and installs a fresh
 * adapter and click listener each time. Taps on folders navigate, and taps on files toggle
 * selection under a count and size limit. mSelectedFileItems is never cleared while browsing, so
 * picks made in one folder persist after moving to another, and the send button returns them
 * through setResult.
 */
package com.netease.nim.uikit.file.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.FileUtils;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.file.browser.FileBrowserAdapter.FileManagerItem;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserActivity extends BaseActivity implements TAdapterDelegate {
    public static final String EXTRA_DATA_PATH = "EXTRA_DATA_PATH";
    private final static String ROOT_PATH = Environment.getExternalStorageDirectory().getPath();//根目录
    /**
     * Folder shown by the first tab; its listing gets no marker row, so there is no way up from
     * it.
     */
    private final static String ROOT_USED_PATH = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + "com.velsanor.talk" + File.separatorChar + "nim" + File.separatorChar + "file";
    /**
     * Tab order matches the switch in onTabSelected: index 0 is the frequent-files folder and
     * index 1 is the storage root.
     */
    private String[] TAB_LISTS = {"常用文件", "内部存储"};
    /**
     * names and paths are parallel lists rebuilt by showFileDir; name i belongs to path i.
     */
    private ArrayList<String> names = null;//存放文件名称
    private ArrayList<String> paths = null;//存放文件路径
    private TabLayout file_mTabLayout;
    private ListView fileListView;//文件列表
    private TextView txt_fba_amount_hint;//已选文件数量
    private Button btn_fba_send;

    private List<FileManagerItem> fileListItems = new ArrayList<>();//列表数据
    /**
     * Shared with each adapter and sent back as the result extra; entries are matched by identity
     * or by equal name and path.
     */
    private ArrayList<FileManagerItem> mSelectedFileItems = new ArrayList<>();//已选中


    private void findViews() {
        file_mTabLayout = (TabLayout) findViewById(R.id.file_mTabLayout);
        fileListView = (ListView) findViewById(R.id.file_list);
        txt_fba_amount_hint = (TextView) findViewById(R.id.txt_fba_amount_hint);
        btn_fba_send = (Button) findViewById(R.id.btn_fba_send);
        btn_fba_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedFileItems != null && !mSelectedFileItems.isEmpty()) {
                    selectFile();
                }
            }
        });
        // Tabs and the send state need the views found above, so these calls come last.
        initTabLayout();
        initsendState();
    }

    private void initTabLayout() {
        for (int i = 0; i < TAB_LISTS.length; i++) {
            TabLayout.Tab tab = file_mTabLayout.newTab();
            tab.setText(TAB_LISTS[i]);
            // Only the last tab is added as selected, which matches the root listing that initView
            // shows.
            file_mTabLayout.addTab(tab, i == TAB_LISTS.length - 1);
        }
        // The listener is attached after the tabs are added, so the initial selection does not
        // fire it; initView lists ROOT_PATH itself instead.
        file_mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == null) {
                    return;
                }
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        showFileDir(ROOT_USED_PATH);
                        break;
                    case 1:
                        showFileDir(ROOT_PATH);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /***更改发送按钮的状态*/
    private void initsendState() {
        if (txt_fba_amount_hint != null) {
            // Both texts take the current selection count as a format argument, so the hint and
            // the button label always show the same number.
            txt_fba_amount_hint.setText(AppApplication.getInstance().getResources().getString(R.string.selected_file_amount, mSelectedFileItems.size()));
        }
        if (btn_fba_send != null) {
            btn_fba_send.setText(AppApplication.getInstance().getResources().getString(R.string.send_with_amount, mSelectedFileItems.size()));
            // With nothing selected the button is disabled, which backs up the empty check in its
            // click listener.
            btn_fba_send.setEnabled(!(mSelectedFileItems == null || mSelectedFileItems.isEmpty()));
        }
    }

    /***文件大小是否超过25M*/
    private boolean isToLarge(File file) {
        // The limit is 25 * 1024 * 1024 = 26,214,400 bytes; a file of exactly that size still
        // passes.
        return FileUtils.getFileLength(file.getAbsolutePath()) > 25 * 1024 * 1024;
    }

    /**
     * Removes the first selected entry that is the same object as fileItem or has an equal name
     * and path, and reports whether one was found. It returns right after the removal, so the
     * for-each loop never continues over the list it just changed.
     */
    private boolean remove(FileManagerItem fileItem) {
        if (mSelectedFileItems == null || mSelectedFileItems.isEmpty()) {
            return false;
        }
        for (FileManagerItem selectedFileItem : mSelectedFileItems) {
            if (selectedFileItem != null && fileItem != null && (fileItem == selectedFileItem || (TextUtils.equals(fileItem.getName(), selectedFileItem.getName()) && TextUtils.equals(fileItem.getPath(), selectedFileItem.getPath())))) {
                mSelectedFileItems.remove(selectedFileItem);
                return true;
            }
        }
        return false;
    }

    /***返回已选文件*/
    private void selectFile() {
        Intent intent = new Intent();
        // ArrayList resolves to the Serializable putExtra overload, so the caller reads the list
        // back under EXTRA_DATA_PATH as a Serializable.
        intent.putExtra(EXTRA_DATA_PATH, mSelectedFileItems);
        setResult(RESULT_OK, intent);
        finish();
    }

    /***显示文件列表*/
    private void showFileDir(String path) {
        names = new ArrayList<String>();
        paths = new ArrayList<String>();
        File file = new File(path);
        // listFiles gives null when the path is not a readable directory; then only the marker
        // row, if any, is listed.
        File[] files = file.listFiles();
        // Marker rows go first. "@1" appears only at the root and points at the root itself. "@2"
        // appears in every other folder except the frequent-files folder and points at the parent,
        // so tapping it goes up a level. For example, in ROOT/Download the first row is "@2" with
        // the path ROOT.
        if (ROOT_PATH.equals(path)) {
            names.add("@1");
            paths.add(ROOT_PATH);
        } else {
            if (!ROOT_USED_PATH.equals(path)) {
                names.add("@2");
                paths.add(file.getParent());
            }
        }
        if (files != null) {
            for (File file1 : files) {
                names.add(file1.getName());
                paths.add(file1.getPath());
            }
        }
        // The list is refilled in place because the click listener reads this same field by
        // position.
        fileListItems.clear();
        for (int i = 0; i < names.size(); i++) {
            fileListItems.add(new FileManagerItem(names.get(i), paths.get(i)));
        }
        fileListView.setItemsCanFocus(true);
        // A new adapter is built for each folder but gets the same selection list, so rows in the
        // new folder show picks made elsewhere.
        fileListView.setAdapter(new FileBrowserAdapter(this, fileListItems, FileBrowserActivity.this, mSelectedFileItems));
        //点击条目的监听器
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check ignores a position that no longer maps to a row.
                if (fileListItems != null && fileListItems.size() > position) {
                    FileManagerItem fileItem = fileListItems.get(position);
                    if (fileItem == null) {
                        return;
                    }
                    String filePath = fileItem.getPath();
                    File file = new File(filePath);
                    // Entries that are missing or unreadable are ignored on tap.
                    if (file.exists() && file.canRead()) {//如果文件存在且可读
                        if (file.isDirectory()) {//如果时文件夹 进入下一页
                            showFileDir(filePath);
                        } else {//如果为文件
                            // Taps on files only select while fewer than 9 are selected; a checked
                            // file can always be unticked.
                            CheckBox rowCheckBox = view == null ? null : (CheckBox) view.findViewById(R.id.ckb_file_select);
                            if (mSelectedFileItems.size() < 9 || (rowCheckBox != null && rowCheckBox.isChecked())) {
                                // The size check comes before the toggle, so an oversize file is
                                // never added.
                                if (isToLarge(file)) {
                                    //文件大小超过25M
                                    showHintDialog("提示", "无法发送大于25M的文件", "", null, "知道了", null);
                                    return;
                                }
                                // Without the row view there is no checkbox to flip, so the
                                // selection is left unchanged.
                                if (view == null) {//条目不存在 结束
                                    return;
                                }
                                CheckBox ckb_file_select = view.findViewById(R.id.ckb_file_select);
                                if (ckb_file_select != null) {
                                    // The checkbox is flipped first and then read back to choose
                                    // add or remove, which keeps the list in step with what the
                                    // row shows.
                                    ckb_file_select.setChecked(!ckb_file_select.isChecked());
                                    if (ckb_file_select.isChecked()) {
                                        mSelectedFileItems.add(fileItem);
                                    } else {
                                        remove(fileItem);
                                    }
                                }
                                // Refreshes the hint, the button label and the enabled state after
                                // every toggle.
                                initsendState();
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * The caller receives the selection in onActivityResult under the given request code, as a
     * RESULT_OK intent carrying EXTRA_DATA_PATH.
     */
    public static void startActivityForResult(Activity activity, int forResult) {
        Intent intent = new Intent();
        intent.setClass(activity, FileBrowserActivity.class);
        activity.startActivityForResult(intent, forResult);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        ToolBarOptions options = new ToolBarOptions();
        setToolBar((Toolbar) findViewById(R.id.mToolbar), options);
        findViews();
        // This first listing matches the tab preselected in initTabLayout.
        showFileDir(ROOT_PATH);
    }


    @Override
    public int getLayoutId() {
        return R.layout.file_browser_activity;
    }

    /**
     * The adapter delegate has one row type, uses FileBrowserViewHolder at every position, and
     * enables every row.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        return FileBrowserViewHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }
}
