/*
 * Renders an image chat message. onBind reads the message's JSON content for paths, a thumbnail
 * URL and a pixel size, then sizes the bubble view and stores a local or remote path in imagePath.
 * It then hands loading to the inherited loadMedia. setSendStatus toggles the bubble's progress
 * spinner and shadow from the message's direction and status. A click opens a preview unless
 * BaseUtil.isRapidClick reports a rapid repeat.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.FileUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.widget.BubbleImageView;
import com.velsanor.talk.widget.message.annotation.MessageItemLayout;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Utils.WeChatImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

@MessageItemLayout
public class ImageMessageContentViewHolder extends MediaMessageContentViewHolder {
    private static final String TAG = "ImageMessageContentView";
    @BindView(R.id.imageView)
    BubbleImageView imageView;
    private String imagePath;

    public ImageMessageContentViewHolder(@NonNull ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void onBind(QueryMessageBean QueryMessageBean) {
        super.onBind(QueryMessageBean);

        try {
            JSONObject json = new JSONObject(QueryMessageBean.getContent());
            String remotePath = json.optString("remotePath");
            String localPath = json.optString("localPath");
            // optInt yields 0 for a missing or non-numeric key, so a message without sizes reaches
            // the branches below with width 0.
            int width = json.optInt("width");
            int height = json.optInt("height");

            //以微信尺寸为标准计算图片的显示尺寸
            if (width > 400 || height > 400) {
                // When either side is above 400, both sides go to the SDK size helper, and a
                // non-positive side from it falls back to 200: a result of {0, 300} becomes
                // 200x300.
                int[] resultWeChatSize = WeChatImageUtils.getImageSizeByOrgSizeToWeChat(width, height);
                width = resultWeChatSize[0] > 0 ? resultWeChatSize[0] : 200;
                height = resultWeChatSize[1] > 0 ? resultWeChatSize[1] : 200;
            } else if (width < 100) {
                // Only width is raised here: 80x60 becomes 200x60, and 0x0 from missing keys
                // becomes 200x0, while 300x300 passes both tests unchanged.
                width = 200;
            }

            String thumbUrl = json.optString("thumbUrl");
            String logMessage = "onBind: " + thumbUrl;

            // The sizes are written into the view's current layout params, so they take effect on
            // the next layout pass.
            imageView.getLayoutParams().width = width;
            imageView.getLayoutParams().height = height;
            // A local path, when the file exists, wins over the remote one, so imagePath points at
            // the file on this device.
            if (FileUtils.isFileExists(localPath)) {
                imagePath = localPath;
            } else {
                imagePath = remotePath;
            }

            // The result of direction == 1 is passed as the boolean flag of the inherited
            // loadMedia.
            loadMedia(thumbUrl, remotePath, imageView, QueryMessageBean.getDirection() == 1);
            // Status 0 hides the spinner here, and other statuses leave it as it was.
            if (QueryMessageBean.getStatus() == 0) {
                imageView.setProgressVisible(false);
            }

        } catch (JSONException e) {
            // Content that is not a JSON object only prints the stack trace, so the view keeps the
            // size and image of its previous bind.
            e.printStackTrace();
        }

    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        //点击图片触发预览事件
        if (!BaseUtil.isRapidClick()) {
            // previewMM runs after the inherited click handling, and only when
            // BaseUtil.isRapidClick returns false.
            previewMM();
        }
    }

    @Override
    protected void setSendStatus(QueryMessageBean message) {
        super.setSendStatus(message);
        // Only content type 3 is handled. For direction 1, status 2 shows the spinner and shadow,
        // status 1 hides both, and any other status keeps the current state. Every other direction
        // hides both.
        if (message.getContent_type() == 3) {//image type
            if (message.getDirection() == 1) {
                switch (message.getStatus()) {
                    case 2:
                        // 设置菊花加载视图
                        imageView.setProgressVisible(true);
                        imageView.showShadow(true);
                        break;
                    case 1:
                        imageView.setProgressVisible(false);
                        imageView.showShadow(false);
                        break;
                }
            } else {
                imageView.setProgressVisible(false);
                imageView.showShadow(false);
            }
        }

    }


}
