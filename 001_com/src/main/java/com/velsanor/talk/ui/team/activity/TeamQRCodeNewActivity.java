package com.velsanor.talk.ui.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.utils.InnerAES;
import com.mob.moblink.ActionListener;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.nim.ServerConfig;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.widget.MyToolbar;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GetGroupInfoWithMemberTotalCallBack;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.model.ToolBarOptions;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The QR code of a group of the new IM: the group's launch link (as the tribe QR code builds it,
 * "tag" 1 for a group), with whether the group can be joined by scanning it; share saves the card
 * to the gallery.
 */
public class TeamQRCodeNewActivity extends BaseActivity {

    MyToolbar myToolbar;
    TextView title;
    HeadImageView img_head;
    TextView tribe_name;
    RelativeLayout rel_qrcode;
    ImageView img_qr_code;
    TextView txt_qr_code_status;
    TextView txt_qr_code_type;

    private String teamId;

    public static void startAction(Activity activity, String teamId) {
        Intent intent = new Intent(activity, TeamQRCodeNewActivity.class);
        intent.putExtra("teamId", teamId);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_qrcode_new;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setToolBar(myToolbar, new ToolBarOptions());
        teamId = getIntent().getStringExtra("teamId");
        // Both branches go through runOnUiThread before touching any view.
        ChatManager.Instance().getGroupInfo(false, teamId, new GetGroupInfoWithMemberTotalCallBack() {
            @Override
            public void onSuccess(GroupDB group, int memtotal) {
                runOnUiThread(() -> showGroup(group));
            }

            @Override
            public void onFail(int code, String message) {
                // The server's message is preferred; the code is mapped to text only when the
                // message is empty.
                runOnUiThread(() -> ToastUtils.show(!TextUtils.isEmpty(message) ? message
                        : ErrorCodeMessages.getInstance(TeamQRCodeNewActivity.this).getMessageForCode(code)));
            }
        });
    }

    private void showGroup(GroupDB group) {
        // Whether the group is a tribe comes from its remote extension and changes only the title
        // and hint texts.
        boolean tribe = TeamDataCache.getInstance().isTribe(group.getRemoteExt());
        title.setText(tribe ? "部落二维码" : "群二维码");
        tribe_name.setText(group.getName());
        txt_qr_code_type.setText(tribe ? "扫一扫上面的二维码图案，加入部落" : "扫一扫上面的二维码图案，加入群聊");
        if (TextUtils.isEmpty(group.getPortrait())) {
            img_head.setImageResource(R.drawable.nim_avatar_group);
        } else {
            Glide.with(this).load(group.getPortrait()).into(img_head);
        }
        // Only scan == 1 counts as open and hides the notice. The code is generated whatever the
        // value.
        boolean open = group.getScan() == 1;
        txt_qr_code_status.setVisibility(open ? View.GONE : View.VISIBLE);
        txt_qr_code_status.setText("该群已关闭扫码加入");
        // The code is built from the group's own group_id, not from the teamId extra.
        showCode(group.getGroup_id());
    }

    private void showCode(String gid) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("id", gid);
        // "tag" 1 marks the link as a group's.
        params.put("tag", "1");
        Scene scene = new Scene();
        scene.path = "/open";
        scene.params = params;
        // Only reMap, a copy of params plus "soc", goes into the encrypted p parameter. The scene
        // sent to MobLink has no "soc".
        final HashMap<String, Object> reMap = new HashMap<>(params);
        reMap.put("soc", "1");
        // The dialog cannot be cancelled, so both listener branches dismiss it.
        DialogMaker.showProgressDialog(this, "加载中...", false);
        MobLink.getMobID(scene, new ActionListener<String>() {
            @Override
            public void onResult(String mobId) {
                DialogMaker.dismissProgressDialog();
                // An empty mobId leaves the dialog closed and no code shown.
                if (TextUtils.isEmpty(mobId)) {
                    return;
                }
                String url = ServerConfig.H5_URL + "new/launchApp.html?mobid=" + mobId;
                // If encryption throws, the link is used without the p parameter.
                try {
                    url += "&p=" + InnerAES.encrypt(new JSONObject(reMap).toString(), AppConfig.QR_PARAMS_KEY, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The code image is 400 by 400 pixels.
                Bitmap bitmap = BaseUtil.createQRCode(url, 400, 400);
                if (bitmap != null && img_qr_code != null) {
                    img_qr_code.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    public void onClick(View view) {
        // Only btnShare is handled here; rapid repeated taps are dropped.
        if (view.getId() != R.id.btnShare || BaseUtil.isRapidClick()) {
            return;
        }
        // The drawing cache must be enabled before getDrawingCache returns a bitmap of the card.
        rel_qrcode.setDrawingCacheEnabled(true);
        Bitmap bitmap = rel_qrcode.getDrawingCache(true);
        if (bitmap == null) {
            ToastUtils.show("保存失败");
            return;
        }
        // insertImage returns null when saving fails, which the toast below checks.
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "");
        rel_qrcode.setDrawingCacheEnabled(false);
        ToastUtils.show(url != null ? "已保存到相册" : "保存失败");
    }
}
