package com.velsanor.talk.ui.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.request.ApiUrls;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.widget.MyToolbar;
import com.google.zxing.utils.InnerAES;
import com.mob.moblink.ActionListener;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.team.model.Team;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.Remote.ChatManager;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 我的二维码 / 群二维码：扫码后打开的链接与分享名片的链接相同（launchApp.html，参数 id 与 tag：0 用户，1 群）。
 */
public class QRCodeActivity extends BaseActivity {

    /**
     * Intent extra keys; startActivity and initPresenter must use the same ones.
     */
    private static final String EXTRA_IS_USER = "isUser";
    private static final String EXTRA_ID = "id";

    private boolean isUser;
    private String id;

    public static void startActivity(Activity activity, boolean isUser, String id) {
        Intent intent = new Intent(activity, QRCodeActivity.class);
        intent.putExtra(EXTRA_IS_USER, isUser);
        intent.putExtra(EXTRA_ID, id);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_code;
    }

    @Override
    public void initPresenter() {
        // A missing extra means a user code.
        isUser = getIntent().getBooleanExtra(EXTRA_IS_USER, true);
        id = getIntent().getStringExtra(EXTRA_ID);
    }

    @Override
    public void initView() {
        setToolBar((MyToolbar) findViewById(R.id.mToolbar), new ToolBarOptions());
        ((TextView) findViewById(R.id.txt_title)).setText(isUser ? R.string.personal_my_qr_code : R.string.personal_team_qr_code);
        HeadImageView img_head = findViewById(R.id.img_head);
        TextView txt_name = findViewById(R.id.txt_name);
        if (isUser) {
            FriendBean me = ChatManager.Instance().getLocalFriendInfo(id);
            img_head.loadBuddyAvatar(id);
            // Falls back to the bare id when the user is not in the local friend store.
            txt_name.setText(me != null ? me.getDisplay_name() : id);
        } else {
            Team team = TeamDataCache.getInstance().getTeamById(id);
            // A team missing from the cache leaves head and name as laid out, but its code is
            // still drawn.
            if (team != null) {
                img_head.loadTeamIconByTeam(team);
                txt_name.setText(team.getName());
            }
        }
        showQrCode((ImageView) findViewById(R.id.img_qr_code));
    }

    private void showQrCode(ImageView img_qr_code) {
        // Without an id no link can be built, so only a toast is shown and the image stays empty.
        if (TextUtils.isEmpty(id)) {
            ToastUtils.show(getString(R.string.get_userinfo_error));
            return;
        }
        HashMap<String, Object> shareParams = new HashMap<>();
        shareParams.put("id", id);
        shareParams.put("tag", isUser ? "0" : "1");
        Scene scene = new Scene();
        scene.path = "/open";
        scene.params = shareParams;
        // Copied so "soc" goes only into the encrypted p parameter, not into the scene's own
        // params.
        final HashMap<String, Object> jsonParams = new HashMap<>(shareParams);
        jsonParams.put("soc", "1");
        MobLink.getMobID(scene, new ActionListener<String>() {
            @Override
            public void onResult(String mobID) {
                // An empty id leaves the image blank with no message.
                if (TextUtils.isEmpty(mobID)) {
                    return;
                }
                try {
                    // For example BASE_URL + "new/launchApp.html?mobid=" + the MobLink id + "&p="
                    // + the encrypted JSON of id, tag and soc.
                    String url = ApiUrls.BASE_URL + "new/launchApp.html" + "?mobid=" + mobID
                            + "&p=" + InnerAES.encrypt(new JSONObject(jsonParams).toString(), AppConfig.QR_PARAMS_KEY, "UTF-8");
                    // 400 by 400 pixels; a null bitmap leaves the image as it was.
                    Bitmap bitmap = BaseUtil.createQRCode(url, 400, 400);
                    if (bitmap != null) {
                        img_qr_code.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.show(throwable.getMessage());
            }
        });
    }
}
