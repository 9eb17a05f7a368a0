package com.netease.nim.uikit.session.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;

import java.util.List;

/**
 * The rows of an assistant notice's detail card: each a title and its content.
 */
public class GameCircleAssistantNoticeDetailAdapter extends BaseQuickAdapter<String[][], BaseViewHolder> {

    public GameCircleAssistantNoticeDetailAdapter(List<String[][]> data) {
        super(R.layout.nim_assistant_notice_detail_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String[][] item) {
        helper.setText(R.id.txt_notice_detail_title, item[0][0]);
        helper.setText(R.id.txt_notice_detail_content, item[0][1]);
    }
}
