/*
 * Hosts a novel ad and, when the config asks for reading time or pages, adds a reader task bar
 * that reports completion to the caller. onCreate sets up a toolbar and frame and posts initTask.
 * initTask reads ids from the intent, builds a NovelReader from the content_time and content_page
 * settings, and starts the ad load. When the ad view arrives it goes into the frame, with the
 * reader attached above it. Trace callbacks for entering the reader and for read time are
 * forwarded to the reader as events, and the reader's finish marks the task done.
 */
package com.zj.zjsdkplug.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNovelAd;
import com.zj.zjsdk.ad.ZjNovelTraceListener;
import com.zj.zjsdkplug.internal.adapter.NovelAd;
import com.zj.zjsdkplug.internal.config.ConfigManager;
import com.zj.zjsdkplug.internal.config2.JsonParams;
import com.zj.zjsdkplug.internal.reader.NovelReader;
import com.zj.zjsdkplug.internal.util.DisplayUtils;

import java.util.Locale;

public class NovelAdActivity extends BaseActivity implements ZjNovelTraceListener {

    public FrameLayout container;
    /**
     * Null when neither read time nor page count is positive, and again after onDestroy; every
     * user checks for null.
     */
    public NovelReader novelReader;
    public boolean taskDone;

    public final void initTask() {
        try {
            Bundle bundle = getActivity().getIntent().getExtras();
            String advId = bundle.getString("a");
            String userId = bundle.getString("b");

            // Takes the config of the first item of the first level of the ad pair for key 15 and
            // this id; a missing pair, level or item throws and closes the page with -2.
            JsonParams params = ConfigManager.getInstance().getAdPair(15, advId)
                    .second.levels.get(0).items.get(0).config;
            int readTime = params.optInt("content_time", 0);
            int readPage = params.optInt("content_page", 0);
            // With content_time 0 and content_page 5 a reader is still created; when both are 0 it
            // stays null and the ad shows with no task.
            if (readTime > 0 || readPage > 0) {
                novelReader = new NovelReader(getActivity(), readTime, readPage, true);
            }

            loadNovel(advId, userId);
        } catch (Throwable e) {
            setCloseResult(-2, e.getClass().getSimpleName());
            getActivity().finish();
        }
    }

    public final void addNovelView(View adView) {
        // Without a frame the ad view is dropped, and the reader is never attached or started.
        if (container != null) {
            container.addView(adView);
            addReaderView();
        }
    }

    public final void loadNovel(String advId, String userId) {
        // This activity receives the load, error and trace callbacks.
        NovelAd novelAd = new NovelAd(getActivity(), advId, this);
        novelAd.loadAd(userId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.container = new FrameLayout(getActivity());
        setupToolbar();
        getActivity().setTitle("请按照提示完成任务");
        getActivity().setContentView(container);
        try {
            container.post(new Runnable() {
                @Override
                public void run() {
                    initTask();
                }
            });
        } catch (Throwable e) {
            setCloseResult(-1, e.getClass().getSimpleName());
            getActivity().finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@Nullable MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            handleKeyDown(KeyEvent.KEYCODE_BACK);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes at once with code 0, carrying the current taskDone.
            setCloseResult(0, null);
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        if (novelReader != null) {
            try {
                novelReader.resume();
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void onPause() {
        if (novelReader != null) {
            try {
                novelReader.pause();
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void onDestroy() {
        if (novelReader != null) {
            try {
                // Nulled after stopping so that trace callbacks arriving later skip the reader; if
                // stop throws, the field keeps its value.
                novelReader.stop();
                novelReader = null;
            } catch (Throwable ignore) {
            }
        }
    }

    public final void setCloseResult(int code, String msg) {
        Intent data = new Intent();
        data.putExtra("event", "close");
        data.putExtra("msg", String.format(Locale.US,
                "{\"code\":%d,\"msg\":\"%s\",\"task\":%b}",
                code, msg, taskDone));
        getActivity().setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onZjAdError(ZjAdError error) {
        int code = error.getErrorCode();
        // Zero becomes -5, keeping 0 for a normal close.
        setCloseResult(code != 0 ? code : -5, error.getErrorMsg());
        getActivity().finish();
    }

    @Override
    public void onZjAdLoad(View adView) {
        addNovelView(adView);
    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdImpression() {

    }

    @Override
    public void onReadTime(long time) {
        if (novelReader != null) {
            try {
                // Read time is passed as event 2 together with its value; entering the reader
                // sends event 1.
                novelReader.reportEvent(2, time);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFeedShow(long period) {

    }

    @Override
    public void onFeedQuit(long period) {

    }

    @Override
    public void enterReader(ZjNovelAd.NovelInfo novelInfo) {
        if (novelReader != null) {
            try {
                //进入阅读器页面通知 novelReader
                novelReader.reportEvent(1);
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void quitReader(ZjNovelAd.NovelInfo novelInfo) {

    }

    @Override
    public void feedDuration(float progress) {

    }

    public final void addReaderView() {
        if (novelReader != null) {
            // Only onFinish acts: it marks the task done, writes a code 0 result with task true
            // and retitles the page, which stays open.
            novelReader.setTaskListener(new NovelReader.NovelReaderListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    taskDone = true;
                    setCloseResult(0, null);
                    getActivity().setTitle("任务已完成");
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onResume() {
                }
            });
            // Auto start is turned off; start is called explicitly below once the view is in the
            // frame.
            novelReader.setAutoStart(false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pinned to the bottom across the full width, with 10 dp side margins and a bottom
            // margin three times that.
            lp.gravity = Gravity.BOTTOM;
            int margin = DisplayUtils.dpToPx(getActivity(), 10);
            lp.setMargins(margin, 0, margin, margin * 3);
            // Added after the ad view, so it draws on top of it.
            container.addView(novelReader, lp);
            novelReader.start();
        }
    }

}
