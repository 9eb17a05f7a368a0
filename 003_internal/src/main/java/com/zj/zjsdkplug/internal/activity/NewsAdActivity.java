/*
 * Hosts a news ad page that the user works through to complete a task, and reports the outcome to
 * the caller. onCreate sets a single frame with a generated id and a toolbar, then posts initTask.
 * initTask reads the ad id and user id from the intent and has a NewsAd load into that frame, with
 * this activity as its listener. Lifecycle calls are forwarded to the loader, and onSuccess marks
 * the task done.
 */
package com.zj.zjsdkplug.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdkplug.internal.adapter.NewsAd;

import java.util.Locale;

public class NewsAdActivity extends BaseActivity implements ZjNewsListener {

    public int viewId;
    public NewsAd newsLoader;
    /**
     * Set by onSuccess and written as the task flag in every close result.
     */
    public boolean taskDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(getActivity());
        this.viewId = View.generateViewId();
        container.setId(viewId);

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
        // The toolbar's up arrow behaves like the back key.
        if (item != null && item.getItemId() == android.R.id.home) {
            handleKeyDown(KeyEvent.KEYCODE_BACK);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The loader gets the first chance at back. Only when it is absent or returns false
            // does the page close with code 0. Either way the back key is consumed.
            if (newsLoader == null || !newsLoader.onBackPressed()) {
                setCloseResult(0, null);
                getActivity().finish();
            }
            return true;
        }
        return false;
    }


    @Override
    public void onResume() {
        // Failures in the loader's lifecycle hooks are swallowed so they cannot break the
        // activity's own lifecycle.
        if (newsLoader != null) {
            try {
                newsLoader.onResume();
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void onPause() {
        if (newsLoader != null) {
            try {
                newsLoader.onPause();
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void onDestroy() {
        if (newsLoader != null) {
            try {
                newsLoader.onDestroy();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Uses the same JSON-in-extra format as the other ad pages, always with RESULT_OK; each call
     * replaces the previous result.
     */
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
    public void onSuccess() {
        // Marks the task done but leaves the page open, so a later back press reports task true.
        taskDone = true;
        setCloseResult(0, null);
        getActivity().setTitle("任务已完成");
    }

    @Override
    public void onZjAdClicked(String clickId) {

    }

    public final void initTask() {
        try {
            Bundle bundle = getActivity().getIntent().getExtras();
            // A missing extras bundle throws and closes the page with -2.
            String id = bundle.getString("a");
            String userId = bundle.getString("b");
            loadNews(id, userId);
        } catch (Throwable e) {
            setCloseResult(-2, e.getClass().getSimpleName());
            getActivity().finish();
        }
    }

    public final void loadNews(String id, String userId) {
        this.newsLoader = new NewsAd(getActivity(), id, this);
        this.newsLoader.setUserId(userId);
        this.newsLoader.loadAd(viewId);
    }
}
