/*
 * Renders a notification message as a card whose title, time and body text come from the
 * attachment's bean, with the four numbered layouts hidden on every bind. When the attachment has
 * no bean, a fixed version hint is shown instead: the time is hidden, money stays visible, and the
 * body is centred under a larger top margin. The constructor resolves two pixel offsets once, and
 * bindContentView picks one of them on each bind. URLs found in the body open in an in-app web
 * view activity.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsanor.talk.bean.NotifyBean;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.LinkClickSpan;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.NotifyAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class NotifyViewHolder extends MsgViewHolderBase {

    TextView textTitle_1, textTitle_2, textTitle_3, textTitle_4,
            textInfo_1, textInfo_2, textInfo_3, textInfo_4, money, receiveTime;
    LinearLayout layout_1, layout_2, layout_3, layout_4, lin_content;
    AutoLinkTextView info;
    TextView title;

    private void interceptHyperLink(final TextView view) {
        view.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = view.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) view.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            if (urlSpans.length == 0) {
                return;
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            for (URLSpan uSpan : urlSpans) {
                String link = uSpan.getURL();

                if( link.indexOf("http://") == 0 || link.indexOf("https://") == 0) {
                    LinkClickSpan myURLSpan = new LinkClickSpan(context, link);
                    spannableStringBuilder.setSpan(myURLSpan, spannable.getSpanStart(uSpan), spannable.getSpanEnd(uSpan),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            view.setText(spannableStringBuilder);
        }
    }

    /**
     * Top margins for lin_content. They start as raw pixel counts 100 and 30, and the constructor
     * replaces them with R.dimen.y100 and R.dimen.y30 when a context exists.
     */
    int px_y100=100;
    int px_y30=30;

    public NotifyViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter, false);
        px_y100 = context!=null ? context.getResources().getDimensionPixelOffset(R.dimen.y100) : 100;
        px_y30 = context!=null ? context.getResources().getDimensionPixelOffset(R.dimen.y30) : 30;
    }

    @Override
    protected int getContentResId() {
        return com.velsanor.talk.R.layout.assistant_item;
    }

    @Override
    protected boolean isAssistant() {
        return true;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isShowHeadImage() {
        // The avatar is shown for every session type except chat rooms.
        return message.getSessionType() != SessionTypeEnum.ChatRoom;
    }



    @Override
    protected void inflateContentView() {

        // Views are looked up once per holder, and bindContentView reuses these references on
        // every bind.
        title = (TextView) findViewById(R.id.title);
        receiveTime = (TextView)findViewById(com.velsanor.talk.R.id.receiveTime);
        info = (AutoLinkTextView)findViewById(R.id.info);
        money = (TextView)findViewById(com.velsanor.talk.R.id.money);

        layout_1 = (LinearLayout)findViewById(com.velsanor.talk.R.id.layout_1);
        textTitle_1 = (TextView)findViewById(com.velsanor.talk.R.id.textTitle_1);
        textInfo_1 = (TextView)findViewById(com.velsanor.talk.R.id.textInfo_1);

        layout_2 = (LinearLayout)findViewById(com.velsanor.talk.R.id.layout_2);
        textTitle_2 = (TextView)findViewById(com.velsanor.talk.R.id.textTitle_2);
        textInfo_2 = (TextView)findViewById(com.velsanor.talk.R.id.textInfo_2);

        layout_3 = (LinearLayout)findViewById(com.velsanor.talk.R.id.layout_3);
        textTitle_3 = (TextView)findViewById(com.velsanor.talk.R.id.textTitle_3);
        textInfo_3 = (TextView)findViewById(com.velsanor.talk.R.id.textInfo_3);

        layout_4 = (LinearLayout)findViewById(com.velsanor.talk.R.id.layout_4);
        textTitle_4 = (TextView)findViewById(com.velsanor.talk.R.id.textTitle_4);
        textInfo_4 = (TextView)findViewById(com.velsanor.talk.R.id.textInfo_4);

        lin_content = (LinearLayout)findViewById(com.velsanor.talk.R.id.lin_content);

    }

    @Override
    protected void bindContentView() {
        // flag is true only when a bean is present. It later picks left gravity with the px_y30
        // margin, or centred text with the px_y100 margin.
        boolean flag = true;
        // Visibility is reset to visible first because holders are recycled: a bind with no bean
        // hides receiveTime, and a bind with a bean hides money.
        receiveTime.setVisibility(View.VISIBLE);

        money.setVisibility(View.VISIBLE);
        info.setVisibility(View.VISIBLE);

        // The cast assumes this holder only binds messages carrying a NotifyAttachment; any other
        // attachment type throws ClassCastException.
        NotifyAttachment attachment = (NotifyAttachment) message.getAttachment();
        NotifyBean bean = attachment.getmNotifyBean();
        if(bean != null){
            title.setText(bean.getKEY_CX_APP_TITLE());
            layout_1.setVisibility(View.GONE);
            layout_2.setVisibility(View.GONE);
            layout_3.setVisibility(View.GONE);
            layout_4.setVisibility(View.GONE);

            money.setVisibility(View.GONE);

        }else{
            title.setText("星语版本过低");
            info.setText("不支持此类型消息,请更新至最新版本！");
            layout_1.setVisibility(View.GONE);
            layout_2.setVisibility(View.GONE);
            layout_3.setVisibility(View.GONE);
            layout_4.setVisibility(View.GONE);

            receiveTime.setVisibility(View.GONE);

            flag = false;
        }
        // An empty string replaces a null or empty time, so a recycled view never keeps an earlier
        // message's time.
        receiveTime.setText( bean!=null  && !TextUtils.isEmpty(bean.getKEY_CX_APP_TIME()) ? bean.getKEY_CX_APP_TIME() : "");
        // Auto-link setup runs on every bind and in both branches, so URLs in either the hint or
        // the content become clickable.
        info.addAutoLinkMode(AutoLinkMode.MODE_URL);
        info.enableUnderLine();
        // keep the unsupported-version hint when there is no bean
        if (bean != null) {
            info.setText(!TextUtils.isEmpty(bean.getKEY_CX_APP_CONTENT()) ? bean.getKEY_CX_APP_CONTENT() : "");
        }
        // Only URL matches react. The matched text is passed as the url extra to the web view
        // activity.
        info.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                if(autoLinkMode == AutoLinkMode.MODE_URL){
                    Intent intent = new Intent(context, X5WebViewActivity.class);
                    intent.putExtra("url", matchedText);
                    context.startActivity(intent);
                }
            }
        });

        // Reuses lin_content's existing LinearLayout params when present so their other attributes
        // are kept; otherwise it builds match-parent by wrap-content params. Only the top margin
        // changes: px_y30 with a bean, px_y100 without one.
        LinearLayout.LayoutParams params_info = (LinearLayout.LayoutParams) lin_content.getLayoutParams()!=null && lin_content.getLayoutParams() instanceof LinearLayout.LayoutParams ?
                (LinearLayout.LayoutParams) lin_content.getLayoutParams() : null;
        if(params_info ==null)
            params_info = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        params_info.setMargins(0,flag ? px_y30 : px_y100, 0, 0);
        lin_content.setLayoutParams(params_info);
        // The same flag centres the version hint but left-aligns real content.
        info.setGravity(flag ? Gravity.LEFT : Gravity.CENTER);
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }

}
