package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * A round avatar: a user's picture from their profile, a team's icon, or the default picture.
 */
public class HeadImageView extends AppCompatImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadBuddyAvatar(String account) {
        // An unknown account or a missing avatar shows the default picture.
        UserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(account);
        load(userInfo != null ? userInfo.getAvatar() : null, R.drawable.nim_avatar_default);
    }

    public void loadTeamIconByTeam(Team team) {
        load(team != null ? team.getIcon() : null, R.drawable.nim_avatar_group);
    }

    /**
     * An empty or null url sets the default directly, without Glide.
     */
    private void load(String url, int defaultResId) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(defaultResId);
            return;
        }
        // The application context keeps the load from being tied to the activity. The default
        // shows while loading and when the load fails, and circleCrop makes the image round.
        Glide.with(getContext().getApplicationContext()).load(url)
                .apply(new RequestOptions().placeholder(defaultResId).error(defaultResId).circleCrop())
                .into(this);
    }
}
