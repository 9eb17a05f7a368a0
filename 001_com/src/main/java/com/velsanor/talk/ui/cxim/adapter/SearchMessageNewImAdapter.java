/*
 * Lists message search results and lets the user jump to a hit. setQueryMessageList stores the
 * results and keyword and refreshes everything. Each bound row shows sender name, content, avatar
 * and send time. A tap opens ConversationActivity using the target and conversation type held by
 * the hosting SearchMessageNewImActivity, then closes the search screen. highStr2 is a standalone
 * helper that colors every match of a pattern within a string.
 */
package com.velsanor.talk.ui.cxim.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.activity.SearchMessageNewImActivity;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchMessageNewImAdapter extends RecyclerView.Adapter<SearchMessageNewImAdapter.ViewHolder> {
    /**
     * Computed once at class load from the NimUIKit context, so that context must exist before
     * this adapter class is first used.
     */
    public static final int DEFAULT_AVATAR_THUMB_SIZE = (int) NimUIKit.getContext().getResources().getDimension(R.dimen.avatar_max_size);
    /**
     * Supplies the Glide lifecycle and also the target and convType values read when a row is
     * tapped.
     */
    private SearchMessageNewImActivity activity;
    List<QueryMessageBean> queryMessageList;
    String keyWord;

    public SearchMessageNewImAdapter(SearchMessageNewImActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list, meaning setQueryMessageList has not yet been called, shows as an empty
        // list.
        if (queryMessageList != null) {
            return queryMessageList.size();
        }
        return 0;
    }

    /**
     * The keyword is stored alongside the results; both are replaced together and the whole list
     * is redrawn.
     */
    public void setQueryMessageList(List<QueryMessageBean> queryMessageList,String keyWord) {
        this.queryMessageList = queryMessageList;
        this.keyWord=keyWord;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.nameTextView.setText(queryMessageList.get(position).getDisplay_name());
        holder.contentTextView.setText(queryMessageList.get(position).getContent());

        // Tied to the activity, so pending loads stop when it is destroyed. Both the placeholder
        // and the error image are the group avatar.
        Glide.with(activity)
                .asBitmap()
                .load(queryMessageList.get(position).getAvatar())
                .apply(
                        new RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.nim_avatar_group)
                                .error(R.drawable.nim_avatar_group)  // 错误占位图
                                .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE)
                ).into(holder.portraitImageView);
        holder.tv_time.setText(TimeUtil.getTimeShowString(queryMessageList.get(position).getSendTime(),false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reads the row at the position captured at bind time. It passes the
                // hit's message id as fromTargetMid, together with the fromSearch flag.
                Intent intent = new Intent(activity, ConversationActivity.class);
                intent.putExtra("target", activity.target);
                intent.putExtra("convType", activity.convType);
                intent.putExtra("fromTargetMid", queryMessageList.get(position).getMid());
                intent.putExtra("fromSearch", true);
                activity.startActivity(intent);
                // Finishing the search activity removes it from the back stack, so leaving the
                // conversation does not return to the results.
                activity.finish();
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_message_new_im, parent, false);
        return new ViewHolder(convertView);
    }

    // 高亮
    public static Spanned highStr2(String str, String high_str) {
        // high_str is compiled as a regular expression, so characters such as dots or brackets act
        // as pattern syntax, not literal text. Each non-overlapping match gets its own color span;
        // for example, "ab" in "abcab" is colored at 0–2 and at 3–5.
        SpannableString spannableString = new SpannableString(str);
        Pattern p = Pattern.compile(high_str);
        Matcher m = p.matcher(spannableString);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps any text later inserted at either edge of a match
            // uncolored.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#398EFB")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    /**
     * Looks up the four row views once per inflated item, so binding does not search the view
     * hierarchy again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        HeadImageView portraitImageView;
        TextView nameTextView;
        TextView contentTextView;
        TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            portraitImageView =  itemView.findViewById(R.id.img_portrait);
            nameTextView = itemView.findViewById(R.id.tv_name);
            contentTextView = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);

        }
    }

}
