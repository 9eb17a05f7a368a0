/*
 * Shows every image message of one chat session as a four-column grid, grouped under the labels
 * "本周" (this week), "这个月" (this month) and "更早" (earlier). onCreate reads the anchor message from
 * the intent, builds the views and adapter, then queries the session's image messages. On success
 * the result is reversed and the image or empty layout is shown. A posted runnable then turns the
 * list into header items (type 1) and image items (type 2) in arrayImage, which the adapter
 * displays. Tapping an image turns its grid position into an image index and opens the
 * single-picture viewer at that index.
 */
package com.netease.nim.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.ui.team.adapter.WatchPicAdapter;
import com.velsanor.talk.utils.GridSpacingItemDecoration;
import com.velsanor.talk.widget.MyToolbar;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.model.MultipleItem;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class WatchGridPictureActivity extends UI {
    /**
     * Intent extra key for the message whose session id and type choose the conversation to query.
     */
    private static final String INTENT_GIRD_IMAGE = "INTENT_GIRD_IMAGE";
    private MyToolbar myToolbar;
    private FrameLayout layoutImage;
    private RecyclerView recyclerView;
    private LinearLayout layoutNoData;
    private WatchPicAdapter watchPicAdapter;
    /**
     * Query results are appended with addAll, not replacing the list, so a second query would add
     * its results to the first.
     */
    private List<IMMessage> imageMsgList = new ArrayList<>();
    /**
     * Flat list of headers and images in display order; the span lookup and the click handler
     * index into it, so it must match the adapter's data position for position.
     */
    private ArrayList<MultipleItem> arrayImage = new ArrayList<>();
    private IMMessage message;
    private Handler handler;

    private int firstDisplayImageIndex = 0;

    private void findViews() {
        myToolbar = findViewById(R.id.myToolbar);
        layoutImage = findViewById(R.id.layoutImage);
        recyclerView = findViewById(R.id.recyclerView);
        layoutNoData = findViewById(R.id.layoutNoData);

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myToolbar.setNavigationIcon(null);
        // The icon is cleared first and then set to the dark back arrow; the navigation click just
        // finishes the activity.
        myToolbar.setNavigationIcon(com.velsanor.talk.R.mipmap.app_btn_back_dark);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        watchPicAdapter = new WatchPicAdapter(this);
        // Headers span all four columns, so each date group starts on a fresh row.
        watchPicAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // header items (type 1) span the whole row
                return arrayImage.get(position).getItemType() == 1 ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 0, false));
        recyclerView.setAdapter(watchPicAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps when there is no data or the position lies past the end of the
                // list.
                if (adapter == null || adapter.getData() == null || adapter.getData().isEmpty()||position>adapter.getData().size()-1) {
                    return;
                }
                MultipleItem multipleItem = (MultipleItem) adapter.getData().get(position);
                // Only image items open the viewer; taps on headers fall through here.
                if (multipleItem == null || multipleItem.getItemType() != 2) {
                    return;
                }
                // convert the list position to an image index by skipping header items
                int firstDisplayIndex = position;
                // Subtracts one for each header at or before the tapped position. For data [H, I,
                // I, H, I], tapping position 4 counts headers at 3 and 0, giving image index 2,
                // the third image.
                for (int i = position; i >= 0; i--) {
                    MultipleItem multipleItem2 = (MultipleItem) adapter.getData().get(i);
                    if (multipleItem2.getItemType() == 1) {
                        firstDisplayIndex = firstDisplayIndex - 1;
                    }
                }
                // The viewer gets the same anchor message, the computed index and false.
                WatchMessagePictureActivity.start(WatchGridPictureActivity.this, message, firstDisplayIndex, false);
            }
        });
    }

    /**
     * Midnight at the start of day 1 of the current month in the default time zone. Minutes,
     * seconds and milliseconds are cleared, so they count as zero when the time is recomputed.
     */
    private long getTimeOfMonthStart() {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.set(Calendar.DATE, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Midnight at the start of the current week, where the week begins on the locale's first day.
     * For example, that is Sunday in a US locale.
     */
    private long getTimeOfWeekStart() {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        return calendar.getTimeInMillis();
    }


    private void queryImageMessages() {
        // Without a network the method shows a toast and returns, so neither the image layout nor
        // the empty layout is switched.
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastUtils.showToast("网络连接失败，请检查你的网络设置");
            return;
        }
        // The empty message only carries the session id, the session type and time 0 to the query.
        // Integer.MAX_VALUE as the limit means the query has no practical cap on the count.
        IMMessage anchor = MessageBuilder.createEmptyMessage(message.getSessionId(), message.getSessionType(), 0);
        NIMClient.getService(MsgService.class).queryMessageListByType(MsgTypeEnum.image, anchor, Integer.MAX_VALUE).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> imageMsgList) {
                // The callback parameter shadows the field, so the field is reached through the
                // qualified this.
                WatchGridPictureActivity.this.imageMsgList.addAll(imageMsgList);
                // Reverses the accumulated list in place; the headers and the click index both
                // follow this order.
                Collections.reverse(WatchGridPictureActivity.this.imageMsgList);
                if (WatchGridPictureActivity.this.imageMsgList.size() > 0) {
                    layoutImage.setVisibility(View.VISIBLE);
                    layoutNoData.setVisibility(View.GONE);
                } else {
                    layoutImage.setVisibility(View.GONE);
                    layoutNoData.setVisibility(View.VISIBLE);
                }
                // The handler was created on the main thread in onCreate, so the list is built
                // there, after the layout switch.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < WatchGridPictureActivity.this.imageMsgList.size(); i++) {
                            String stringStartDate = "";
                            long dateLong = WatchGridPictureActivity.this.imageMsgList.get(i).getTime();
                            // The week test runs first, and a week can start before the month
                            // does. So a picture from the last day of the previous month that
                            // still falls in the current week gets "本周", not "更早".
                            if (dateLong >= getTimeOfWeekStart()) {
                                stringStartDate = "本周";
                            } else if (dateLong >= getTimeOfMonthStart()) {
                                stringStartDate = "这个月";
                            } else {
                                stringStartDate = "更早";
                            }
                            MsgAttachment msgAttachment = WatchGridPictureActivity.this.imageMsgList.get(i).getAttachment();
                            if (msgAttachment instanceof ImageAttachment) {
                                ImageAttachment imageAttachment = (ImageAttachment) msgAttachment;
                                String uri = null;
                                // Prefers the remote URL and falls back to the local path. An
                                // image with neither adds no item.
                                if (TextUtils.isEmpty(imageAttachment.getUrl())) {
                                    uri = imageAttachment.getPath();
                                } else {
                                    uri = imageAttachment.getUrl();
                                }
                                if (!TextUtils.isEmpty(uri)) {
                                    // A header is added before the first image and whenever the
                                    // label changes from the last item's label. Headers store the
                                    // label too, so the comparison works right after a header.
                                    if (i == 0) {
                                        arrayImage.add(new MultipleItem(1, "", stringStartDate));
                                        arrayImage.add(new MultipleItem(2, uri, stringStartDate));
                                    } else if (arrayImage != null && !arrayImage.isEmpty()
                                            && TextUtils.equals(stringStartDate, arrayImage.get(arrayImage.size() - 1).getTime())) {
                                        arrayImage.add(new MultipleItem(2, uri, stringStartDate));
                                    } else {
                                        arrayImage.add(new MultipleItem(1, "", stringStartDate));
                                        arrayImage.add(new MultipleItem(2, uri, stringStartDate));
                                    }
                                }
                                // The finished list goes to the adapter once, when the loop
                                // reaches the last message and that message has an image
                                // attachment.
                                if (i == WatchGridPictureActivity.this.imageMsgList.size() - 1) {
                                    watchPicAdapter.setNewData(arrayImage);
                                }
                            }
                        }
                    }
                });
            }

            // On failure or exception the layouts and the grid are left unchanged.
            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * onCreate reads the message back with getSerializableExtra under the same key.
     */
    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_GIRD_IMAGE, message);
        intent.setClass(context, WatchGridPictureActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_watch_picture_activity);
        // The handler has to exist and findViews has to run before queryImageMessages, because its
        // callback uses the handler, the layouts and the adapter.
        message = (IMMessage) getIntent().getSerializableExtra(INTENT_GIRD_IMAGE);
        handler = new Handler();
        findViews();
        queryImageMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
