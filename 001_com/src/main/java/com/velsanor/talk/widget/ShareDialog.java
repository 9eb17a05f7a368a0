/*
 * Builds and immediately shows a selection dialog whose body is a four-column, non-scrolling grid
 * of share and action entries. The constructor stores the title, url, image and description and
 * calls setupDialog, which builds the item list once through buildShareItems. userInfo,
 * canCollect, isCollected and isOwner are read at that moment, so with this constructor they keep
 * their defaults. When the current user's getHouseauth() equals "1" or isOwner is set, the URL is
 * parsed to set contentType and contentId and to add extra entries.
 */
package com.velsanor.talk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.bean.ShareBean;
import com.velsanor.talk.utils.Deletable;
import com.wevey.selector.dialog.NormalSelectionDialog;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

    private Context context;

    private String shareTitle;

    private String shareUrl;

    private String shareImage;

    private String shareDesc;

    /**
     * Chooses the label of the collect entry; it is read only when that entry is built.
     */
    private Boolean isCollected = false;

    private String unusedFlag;

    /**
     * The collect entry is added only when this is non-null and canCollect is true.
     */
    private Deletable userInfo;

    private boolean canCollect;

    /**
     * Together with getHouseauth() equal to "1", this unlocks the delete, move and push entries.
     */
    private boolean isOwner;

    private NormalSelectionDialog dialog;

    /**
     * Set from the URL pattern in buildShareItems ("1" to "4"); it stays null when no pattern
     * matches.
     */
    private String contentType;

    /**
     * The identifier cut out of the share URL for the pattern that set contentType.
     */
    private String contentId;

    public ShareDialog(Context context, String shareTitle, String shareUrl, String shareImage, String shareDesc) {
        this.context = context;
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        this.shareImage = shareImage;
        this.shareDesc = shareDesc;
        setupDialog();
    }


    /**
     * Order is four platform entries, then optional collect, copy, report, and then the entries
     * that need the user check. Platform entries carry no action string, while the others carry
     * one such as "copy" or "delete".
     */
    private List<ShareBean> buildShareItems() {
        List<ShareBean> list = new ArrayList<>();

        ShareBean bean0 = new ShareBean();
        bean0.setName("朋友圈");
        bean0.setIcon(R.mipmap.share_pengyouquan);
        list.add(bean0);

        ShareBean bean1 = new ShareBean();
        bean1.setName("微信好友");
        bean1.setIcon(R.mipmap.share_weixin);
        list.add(bean1);

        ShareBean bean2 = new ShareBean();
        bean2.setName("QQ好友");
        bean2.setIcon(R.mipmap.share_qq);
        list.add(bean2);

        ShareBean bean3 = new ShareBean();
        bean3.setName("QQ空间");
        bean3.setIcon(R.mipmap.share_kongjian);
        list.add(bean3);

        if (userInfo != null && canCollect) {
            ShareBean bean4 = new ShareBean();
            if (isCollected) {
                bean4.setName("取消收藏");
            } else {
                bean4.setName("收藏");
            }
            bean4.setIcon(R.mipmap.thread_info_collect);
            bean4.setAction("collect");
            list.add(bean4);
        }

        ShareBean bean5 = new ShareBean();
        bean5.setName("复制链接");
        bean5.setIcon(R.mipmap.share_lianjie);
        bean5.setAction("copy");
        list.add(bean5);

        ShareBean bean6 = new ShareBean();
        bean6.setName("举报");
        bean6.setIcon(R.mipmap.share_jubao);
        bean6.setAction("report");
        list.add(bean6);

        if (TextUtils.equals(AppApplication.getUserItem().getHouseauth(), "1")||isOwner) {
            ShareBean bean7 = new ShareBean();
            bean7.setName("删除");
            bean7.setIcon(R.mipmap.share_delete);
            bean7.setAction("delete");
            list.add(bean7);
            // Example: "...mod=viewthread&tid=123&page=2" splits after "tid=" into "123&page=2",
            // then before "&" into "123". Only this pattern also adds the move entry.
            if (shareUrl.contains("mod=viewthread")) {
                contentType = "1";
                contentId = shareUrl.split("tid=")[1].split("&")[0];
                ShareBean bean8 = new ShareBean();
                bean8.setName("移动板块");
                bean8.setIcon(R.mipmap.share_move);
                bean8.setAction("move");
                list.add(bean8);
            } else if (shareUrl.contains("sharecircle/post")) {
                contentType = "2";
                contentId = shareUrl.split("post_detail_share/")[1].split("/")[0];
            } else if (shareUrl.contains("article/share2")) {
                contentType = "3";
                contentId = shareUrl.split("article/share2/")[1].split("/")[0];
            } else if (shareUrl.contains("article/vshare/")) {
                contentType = "4";
                contentId = shareUrl.split("article/vshare/")[1].split("/")[0];
            }
            // The push entry appears only when one of the four URL patterns matched, since
            // contentType is otherwise still null.
            if (!TextUtils.isEmpty(contentType)) {
                ShareBean bean9 = new ShareBean();
                bean9.setName("推入内容池");
                bean9.setIcon(R.mipmap.share_push);
                bean9.setAction("push");
                list.add(bean9);
            }
        }
        return list;
    }


    private void setupDialog() {
        dialog = new NormalSelectionDialog.Builder(context)
                .setlTitleVisible(true)
                .setTitleText("分享给好友")
                .setCancleButtonText("取消")
                .setCanceledOnTouchOutside(true)
                .build();
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Four columns, with vertical scrolling disabled so the grid lays out all its rows at once
        // inside the dialog.
        GridLayoutManager msv = new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        rv.setHasFixedSize(true);
        rv.setLayoutManager(msv);
        // The adapter receives the list built at this moment and binds only each item's icon and
        // name.
        rv.setAdapter(new BaseQuickAdapter<ShareBean, BaseViewHolder>(R.layout.nim_actions_item_layout, buildShareItems()) {
            @Override
            protected void convert(BaseViewHolder helper, ShareBean item) {
                helper.setImageResource(R.id.imageView, item.getIcon()).setText(R.id.textView, item.getName());
            }
        });
        dialog.setContentView(rv);
        // The dialog is shown as part of construction, so creating a ShareDialog displays it
        // immediately.
        dialog.show();
    }

}
