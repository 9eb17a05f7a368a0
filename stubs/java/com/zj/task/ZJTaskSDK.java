// Stand-in for the ZJ task-wall SDK entry (com.zj.task.ZJTaskSDK): init succeeds for a task id and a user id; the task pages are plain
// placeholder fragments.
package com.zj.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class ZJTaskSDK {
    private static ZJTaskConfig config;

    public static void init(Context context, final ZJTaskConfig taskConfig) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(taskConfig.taskId) || TextUtils.isEmpty(taskConfig.userId)) {
                    if (taskConfig.initListener != null) {
                        taskConfig.initListener.onInitFailed(1001, "task id and user id are needed");
                    }
                    return;
                }
                config = taskConfig;
                if (taskConfig.initListener != null) {
                    taskConfig.initListener.onInitSuccess();
                }
            }
        });
    }

    public static String getSDKVersion() {
        return "1.2-standin";
    }

    public static Fragment getCPAFragment(Activity activity) {
        return page("CPA tasks");
    }

    public static Fragment getCPLFragment(Activity activity) {
        return page("CPL tasks");
    }

    public static Fragment getHistoryFragment(Activity activity) {
        return page("Task history");
    }

    private static Fragment page(String title) {
        TaskPage page = new TaskPage();
        Bundle args = new Bundle();
        args.putString("title", title);
        page.setArguments(args);
        return page;
    }

    public static class TaskPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText(getArguments() != null ? getArguments().getString("title") : "");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.BLACK);
            return view;
        }
    }
}
