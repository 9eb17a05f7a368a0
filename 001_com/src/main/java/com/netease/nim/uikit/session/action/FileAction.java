package com.netease.nim.uikit.session.action;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.file.browser.FileBrowserActivity;
import com.netease.nim.uikit.file.browser.FileBrowserAdapter;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.selbelia.mpImSdk.Remote.ImSendMessageHelper;

import java.io.File;
import java.util.List;

/**
 * "+" panel: send files picked in the file browser; in the IM SDK's chat through its send helper.
 */
public class FileAction extends BaseAction {

    private static final int REQUEST_CODE_FILE = 6;

    private transient Fragment mFragment;

    public FileAction() {
        super(R.drawable.message_plus_file_selector, R.string.input_panel_file);
    }

    public FileAction(Fragment fragment) {
        this();
        mFragment = fragment;
    }

    private Activity activity() {
        return mFragment != null ? mFragment.getActivity() : getActivity();
    }

    @Override
    public void onClick() {
        FileBrowserActivity.startActivityForResult(activity(), makeRequestCode(REQUEST_CODE_FILE));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<FileBrowserAdapter.FileManagerItem> items =
                (List<FileBrowserAdapter.FileManagerItem>) data.getSerializableExtra(FileBrowserActivity.EXTRA_DATA_PATH);
        if (items == null) {
            return;
        }
        for (FileBrowserAdapter.FileManagerItem item : items) {
            File file = new File(item.getPath());
            if (!file.isFile()) {
                continue;
            }
            if (mFragment != null) {
                ImSendMessageHelper.getInstance().sendFileMessage(mFragment.getContext(),
                        activity().getIntent().getIntExtra("convType", 0), activity().getIntent().getStringExtra("target"), file);
            } else {
                IMMessage message = MessageBuilder.createFileMessage(getAccount(), getSessionType(), file, file.getName(), "MSG_FILE_NOS_SCENE_KEY");
                sendMessage(message);
            }
        }
    }
}
