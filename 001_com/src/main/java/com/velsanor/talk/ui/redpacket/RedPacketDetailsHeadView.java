package com.velsanor.talk.ui.redpacket;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsanor.talk.R;
import com.velsanor.talk.ui.redpacket.bean.RedPacketMessageBean;
import com.velsanor.talk.ui.redpacket.bean.RedPacketResultBean;
import com.velsanor.talk.utils.AvatarLoader;

import java.text.DecimalFormat;

/**
 * Head of a red packet's details page: the sender, the blessing and what was got. A one-to-one
 * packet shows its amount (single, or the amount passed in); a group packet shows how many of
 * its shares were taken and how much of its total. The balance-wallet pages show the packet's
 * date in place of the sender's name.
 */
public class RedPacketDetailsHeadView extends LinearLayout {

    public RedPacketDetailsHeadView(Context context, String fromAccount, String name, RedPacketMessageBean.ResultDataBean single,
                                    RedPacketResultBean.ResultDataBean group, String content, String money) {
        // No taken amount is passed, so a group packet's summary shows 0.00 as taken.
        this(context, fromAccount, name, single, group, content, money, null, false);
    }

    public RedPacketDetailsHeadView(Context context, String fromAccount, String name, RedPacketMessageBean.ResultDataBean single,
                                    RedPacketResultBean.ResultDataBean group, String content, String money, boolean sxy) {
        // No taken amount is passed, so a group packet's summary shows 0.00 as taken.
        this(context, fromAccount, name, single, group, content, money, null, sxy);
    }

    public RedPacketDetailsHeadView(Context context, String fromAccount, String name, RedPacketMessageBean.ResultDataBean single,
                                    RedPacketResultBean.ResultDataBean group, String content, String totalFee, String takenMoney) {
        // Here money is the packet's total fee. takenMoney is how much of it was got.
        this(context, fromAccount, name, single, group, content, totalFee, takenMoney, false);
    }

    /**
     * Only one branch applies. group wins over single. With neither, money is shown as passed.
     */
    public RedPacketDetailsHeadView(Context context, String fromAccount, String name, RedPacketMessageBean.ResultDataBean single,
                                    RedPacketResultBean.ResultDataBean group, String content, String money, String takenMoney, boolean sxy) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.redpacket_details_head, this, true);
        AvatarLoader.load(fromAccount, context, (ImageView) findViewById(R.id.iv_head));
        ((TextView) findViewById(R.id.tv_name)).setText(sxy ? name : name + "的红包");
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        TextView moneyView = findViewById(R.id.tv_money);
        TextView summaryView = findViewById(R.id.tv_summary);
        // Always two decimals, e.g. 5 shows as 5.00 and 12.3 as 12.30.
        DecimalFormat format = new DecimalFormat("0.00");
        if (group != null) {
            // A group packet shows only the summary line, and the big amount stays empty.
            moneyView.setText("");
            // A list of takers, when present, is counted instead of receivenum, even if the two
            // differ. Example: 3 taken of 10, takenMoney "1.50", money "10.00" gives
            // 已领取3/10个，共1.50/10.00元.
            int taken = group.getCxuserredpackagelist() != null ? group.getCxuserredpackagelist().size() : group.getReceivenum();
            summaryView.setText("已领取" + taken + "/" + group.getTotalnum() + "个，共"
                    + (TextUtils.isEmpty(takenMoney) ? "0.00" : takenMoney) + "/" + money + "元");
        } else if (single != null) {
            moneyView.setText(format.format(single.getMoney()));
            summaryView.setText("");
        } else {
            // Null or "" shows nothing. Any other string is shown as given, unformatted.
            moneyView.setText(TextUtils.isEmpty(money) ? "" : money);
            summaryView.setText("");
        }
    }
}
