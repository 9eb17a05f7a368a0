/*
 * Shows a content video ad full screen and, if configured, lays a task widget over it whose
 * completion is reported back to the caller. onCreate builds a root frame holding an inner ad
 * frame and a back button, then posts initTask. initTask reads the ad id from the intent, builds
 * the task config and style from the ad's parameters, and starts the load. On success this
 * activity registers as the interaction listener and shows the ad through reflection. Video start,
 * pause, resume and complete events then drive the task view's countdown task, and each exit
 * writes a close result as a small JSON string.
 */
package com.zj.zjsdkplug.internal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zj.zjsdk.R;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjContentVideo;
import com.zj.zjsdkplug.internal.adapter.AdLoader;
import com.zj.zjsdkplug.internal.adapter.ContentVideoLoader;
import com.zj.zjsdkplug.internal.config.ConfigManager;
import com.zj.zjsdkplug.internal.config2.JsonParams;
import com.zj.zjsdkplug.internal.task.TaskConfig;
import com.zj.zjsdkplug.internal.task.TaskStyle;
import com.zj.zjsdkplug.internal.task.TaskView;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ContentAdActivity extends BaseActivity implements ZjContentVideo.LoadListener, ZjContentVideo.InteractionListener {

    public static final String TAG = "ContentAd";
    public TaskConfig taskConfig;
    public TaskStyle taskStyle;
    /**
     * Set only by the task view's finish callback; every later close result carries it as the task
     * flag.
     */
    public boolean taskDone;
    /**
     * Null until showAd builds it, and it stays null when the config's style is 0, so the back
     * handler and every video callback check for null first.
     */
    public TaskView taskView;

    /**
     * The loader reports back to this activity: success arrives in onZjAdLoadSuccess and failure
     * in onZjAdLoadError.
     */
    public final void loadContentAd(String id) {
        AdLoader loader = new ContentVideoLoader(id, this);
        loader.resetAdState();
        loader.loadAd2();
    }

    /**
     * 初始化任务
     */
    public final void initTask() {
        try {
            // A missing extras bundle or key throws, and the catch below turns it into close code
            // -2.
            Bundle bundle = getActivity().getIntent().getExtras();
            String id = bundle.getString("a");
            // Takes the config of the first item of the first level of the ad pair for key 8 and
            // this id; a missing pair, level or item throws and ends the page with -2.
            JsonParams params = ConfigManager.getInstance().getAdPair(8, id)
                    .second.levels.get(0).items.get(0).config;
            // 任务配置
            TaskConfig.TaskConfigBuilder configBuilder = new TaskConfig.TaskConfigBuilder();
            // Absent keys fall back to the defaults given here, for example target 120 and valid
            // duration 30.
            configBuilder.taskStyle = params.optInt("task_style", 0);
            configBuilder.targetValue = params.optInt("task_target", 120);
            configBuilder.validDuration = params.optInt("task_valid_duration", 30);
            taskConfig = new TaskConfig(configBuilder);

            // 任务样式
            TaskStyle.TaskStyleBuilder styleBuilder = new TaskStyle.TaskStyleBuilder();
            styleBuilder.width = params.optInt("task_width", 140);
            styleBuilder.height = params.optInt("task_height", 140);
            styleBuilder.template = params.optInt("task_template", 1);
            // Color.parseColor throws IllegalArgumentException on a malformed color string, which
            // ends the page with -2 instead of falling back to the default color.
            styleBuilder.textColor = Color.parseColor(params.optString("task_text_color", "#FFFFFF"));
            styleBuilder.foregroundColor = Color.parseColor(params.optString("task_foreground_color", "#FF0000"));
            styleBuilder.backgroundColor = Color.parseColor(params.optString("task_background_color", "#FFFFFF"));
            styleBuilder.imageUrlMap = parseImageUrlMap(params.optString("task_image_url_map", ""));
            taskStyle = new TaskStyle(styleBuilder);

            //load ad
            loadContentAd(id);
        } catch (Throwable e) {
            // Any failure in setup is reported with the exception's simple class name as the
            // message.
            setCloseResult(-2, e.getClass().getSimpleName());
            getActivity().finish();
        }
    }

    public final View createBackButton(Context context) {
        // A 48 dp square with a margin of a quarter of that, 12 dp, on every side.
        int size = DisplayUtils.dpToPx(context, 48);
        int margin = size / 4;

        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.zj_sdk_ic_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the tap down the same path as the hardware back key, so both close with
                // code 0.
                handleKeyDown(KeyEvent.KEYCODE_BACK);
            }
        });
        return imageView;
    }

    public final void showAd(final ZjContentVideo.ContentVideoAd ad) {
        try {
            // getDeclaredMethod searches only the ad's concrete class, not its superclasses, so
            // the method must be declared there; the inner ad frame's id is passed as the int
            // argument.
            Method m = ad.getClass().getDeclaredMethod("onShowAd", Activity.class, int.class, Object.class);
            m.setAccessible(true);
            m.invoke(ad, getActivity(), viewId, null);
        } catch (Throwable e) {
            ZjLogger.logWarnWithStack(TAG, "reflect error", e);
            setCloseResult(-3, e.getClass().getSimpleName());
            getActivity().finish();
            return;
        }

        // Without a config, or when its style is 0, no task view is built and the ad plays alone.
        if (taskConfig == null || taskConfig.style == 0) {
            return;
        }
        try {
            taskView = new TaskView(getActivity(), taskConfig, taskStyle);
            taskView.setTaskListener(new TaskView.TaskListener() {
                @Override
                public void onFinish() {
                    // Set before writing the result so that it records task true; the page stays
                    // open until the user leaves.
                    taskDone = true;
                    setCloseResult(0, null);
                }

            });
            // Added after the ad frame and the back button, so it draws above both.
            container.addView(taskView);
            taskView.setVisibility(View.VISIBLE);
            taskView.start();
        } catch (Throwable e) {
            // A failure while building or starting the task view closes the page with code -4.
            setCloseResult(-4, e.getClass().getSimpleName());
            getActivity().finish();
        }
    }

    /**
     * Parses entries of the form "key:value" separated by ";". For example
     * "0.5:img%2Fa.png;x:b;2:" yields only 0.5 mapped to "img/a.png". "x" fails float parsing and
     * "2:" has a blank value. A repeated key keeps the last entry, and blank input gives an empty
     * map.
     */
    public final Map<Float, String> parseImageUrlMap(String s) {
        Map<Float, String> map = new HashMap<>();
        if (StringUtils.isNotBlank(s)) {
            try {
                String[] array = s.split(";");
                for (String item : array) {
                    try {
                        // The limit of 2 keeps any further colons inside the value; an entry with
                        // no colon throws on a[1] and is skipped.
                        String[] a = item.split(":", 2);
                        float f = Float.parseFloat(a[0]);
                        String url = URLDecoder.decode(a[1], "UTF-8");
                        // Only entries with a positive key and a non-blank decoded value are kept.
                        if (StringUtils.isNotBlank(url) && f > 0) {
                            map.put(f, url);
                        }
                    } catch (Throwable ignore) {
                    }
                }
            } catch (Throwable ignore) {
            }
        }
        return map;
    }

    /**
     * Always returns RESULT_OK, because the outcome lives in the msg extra. For example, (-2,
     * "NullPointerException") with no finished task gives
     * {"code":-2,"msg":"NullPointerException","task":false}, and a null msg becomes the text null.
     * Each call replaces the previous result, so the last call before finish wins.
     */
    public final void setCloseResult(int code, String msg) {
        Intent intent = new Intent();
        intent.putExtra("event", "close");
        intent.putExtra("msg", String.format(Locale.US,
                "{\"code\":%d,\"msg\":\"%s\",\"task\":%b}",
                code, msg, taskDone));
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Id of the inner ad frame, generated in onCreate and passed to the ad in showAd.
     */
    public int viewId;
    /**
     * Root frame; showAd adds the task view to it.
     */
    public FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        container = new FrameLayout(getActivity());
        FrameLayout adContainer = new FrameLayout(getActivity());
        this.viewId = View.generateViewId();
        adContainer.setId(viewId);
        this.container.addView(adContainer);

        // Added after the ad frame so it draws on top of it.
        View backButton = createBackButton(getActivity());
        this.container.addView(backButton);

        getActivity().setContentView(container);
        try {
            // Posting defers initTask until the content view is set and the current UI message has
            // finished; if posting throws, the page closes with -1.
            adContainer.post(new Runnable() {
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
    public boolean handleKeyDown(int keyCode) {
        // Writes code 0 with the current taskDone, then releases the task view before finishing; a
        // release failure is only printed so the page still closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setCloseResult(0, null);
            if (taskView != null) {
                try {
                    taskView.release();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onZjAdLoadSuccess(ZjContentVideo.ContentVideoAd ad) {
        // Registered before showAd so that video events reach this activity from the first one on.
        ad.setInteractionListener(this);
        showAd(ad);
    }

    @Override
    public void onZjAdShowError(ZjAdError error) {
        int code = error.getErrorCode();
        // A zero error code becomes -5, so that 0 stays the code of a normal close.
        setCloseResult(code != 0 ? code : -5, error.getErrorMsg());
        getActivity().finish();
    }

    @Override
    public void onZjAdLoadError(ZjAdError error) {
        int code = error.getErrorCode();
        // Uses the same code mapping as a show error.
        setCloseResult(code != 0 ? code : -5, error.getErrorMsg());
        getActivity().finish();
    }

    @Override
    public void onVideoStart(ZjContentVideo.ContentItem contentItem) {
        if (taskView != null) {
            TaskView.CtdTask ctd = taskView.getCtdTask();
            if (ctd != null) {
                // Starts the countdown for the id of the content item that began playing.
                ctd.start(contentItem.id);
            }
        }
    }

    @Override
    public void onVideoError(ZjContentVideo.ContentItem contentItem, int i, int i1) {

    }

    @Override
    public void onVideoPaused(ZjContentVideo.ContentItem contentItem) {
        if (taskView != null) {
            TaskView.CtdTask ctd = taskView.getCtdTask();
            if (ctd != null) {
                ctd.pause();
            }
        }
    }

    @Override
    public void onVideoResume(ZjContentVideo.ContentItem contentItem) {
        if (taskView != null) {
            TaskView.CtdTask ctd = taskView.getCtdTask();
            if (ctd != null) {
                ctd.resume();
            }
        }
    }

    @Override
    public void onVideoCompleted(ZjContentVideo.ContentItem contentItem) {
        if (taskView != null) {
            TaskView.CtdTask ctd = taskView.getCtdTask();
            if (ctd != null) {
                ctd.complete();
            }
        }
    }

    @Override
    public void onPageEnter() {

    }

    @Override
    public void onPageLeave() {
        // Leaving the page pauses the countdown in the same way as a paused video.
        if (taskView != null) {
            TaskView.CtdTask ctd = taskView.getCtdTask();
            if (ctd != null) {
                ctd.pause();
            }
        }
    }

}
