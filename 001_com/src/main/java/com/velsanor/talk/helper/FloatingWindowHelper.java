/*
 * Manages views added directly to the window manager as overlays floating above other apps,
 * keeping each added view's layout parameters in a map keyed by the view. The add methods create
 * or accept parameters, register them and add each view once; update, drag and remove all work
 * through that same map, and the drag listener edits the stored parameters in place before pushing
 * them to the window manager. release removes everything and drops the window manager, after which
 * every method that needs it returns without doing anything. Overlay windows need the permission
 * that checkOverlayPermission checks or requests.
 */
package com.velsanor.talk.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.velsanor.talk.R;
import com.velsanor.talk.webrtc.helper.WebRtcHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 浮层辅助
 */
public class FloatingWindowHelper {
    private static volatile FloatingWindowHelper instance;
    private WindowManager windowManager;
    private Context context;
    /**
     * Created lazily by the first add. A view is a key here exactly while this helper counts it as
     * added, and the value is the very params object given to the window manager.
     */
    private Map<View, WindowManager.LayoutParams> viewParams;

    /**
     * 获取实例
     */
    public static FloatingWindowHelper getInstance(Context context) {
        // Later calls return the first instance and ignore the context they pass, including after
        // release.
        if (instance == null) {
            synchronized (WebRtcHelper.class) {
                if (instance == null) {
                    instance = new FloatingWindowHelper(context);
                }
            }
        }
        return instance;
    }

    public FloatingWindowHelper(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 创建悬浮窗布局参数
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 and above need the application overlay type for windows over other apps;
            // older versions use the system alert type.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.TOP;
        // Not focusable and not touch modal: the overlay never takes key input focus, and touches
        // outside its bounds go on to the windows below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The window spans the full width and is pinned to the top of the screen; its height and
        // top offset come from dimension resources.
        params.height = (int) context.getResources().getDimension(R.dimen.y325);
        params.y = (int) context.getResources().getDimension(R.dimen.y15);
        return params;
    }

    /**
     * 添加悬浮窗
     */
    public void addFloatingView(View view) {
        if (windowManager == null) {
            return;
        }
        if (this.viewParams == null) {
            this.viewParams = new HashMap<>();
        }
        // Adding a view that is already tracked does nothing, so this helper never passes the same
        // view to the window manager twice.
        if (!this.viewParams.containsKey(view)) {
            final WindowManager.LayoutParams params = createLayoutParams();
            this.viewParams.put(view, params);
            this.windowManager.addView(view, params);
        }
    }

    /**
     * 添加悬浮窗
     */
    public void addFloatingViewAt(View view, int x, int y) {
        if (windowManager == null) {
            return;
        }
        if (this.viewParams == null) {
            this.viewParams = new HashMap<>();
        }
        if (!this.viewParams.containsKey(view)) {
            final WindowManager.LayoutParams params = createLayoutParams();
            // Sets x and also replaces the default top offset.
            params.x = x;
            params.y = y;
            this.viewParams.put(view, params);
            this.windowManager.addView(view, params);
        }
    }

    /**
     * 添加悬浮窗
     */
    public void addFloatingViewDraggable(View view, boolean draggable) {
        if (windowManager == null) {
            return;
        }
        if (this.viewParams == null) {
            this.viewParams = new HashMap<>();
        }
        if (!this.viewParams.containsKey(view)) {
            final WindowManager.LayoutParams params = createLayoutParams();
            this.viewParams.put(view, params);
            this.windowManager.addView(view, params);
            if (draggable) {
                // The drag listener is attached only after the view is tracked, because it looks
                // up the view's params in the map.
                view.setOnTouchListener(new DragTouchListener());
            }
        }
    }

    /**
     * 添加悬浮窗
     */
    public void addFloatingViewAtDraggable(View view, int x, int y, boolean draggable) {
        if (windowManager == null) {
            return;
        }
        if (this.viewParams == null) {
            this.viewParams = new HashMap<>();
        }
        if (!this.viewParams.containsKey(view)) {
            final WindowManager.LayoutParams params = createLayoutParams();
            params.x = x;
            params.y = y;
            this.viewParams.put(view, params);
            this.windowManager.addView(view, params);
            if (draggable) {
                view.setOnTouchListener(new DragTouchListener());
            }
        }
    }

    /**
     * 添加悬浮窗
     */
    public void addFloatingViewWithParams(View view, WindowManager.LayoutParams params) {
        if (windowManager == null) {
            return;
        }
        if (this.viewParams == null) {
            this.viewParams = new HashMap<>();
        }
        if (!this.viewParams.containsKey(view)) {
            // The caller's params object is stored as is, so getLayoutParamsOf later returns that
            // same object.
            this.viewParams.put(view, params);
            this.windowManager.addView(view, params);
        }
    }

    /**
     * 获取悬浮窗的布局参数
     */
    public WindowManager.LayoutParams getLayoutParamsOf(View view) {
        if (this.viewParams != null && this.viewParams.containsKey(view)) {
            return this.viewParams.get(view);
        }
        return null;
    }

    /**
     * 悬浮窗是否已添加
     *
     * @param view 悬浮窗
     * @return true|false
     */
    public boolean isFloatingViewAdded(View view) {
        if (this.viewParams != null) {
            return this.viewParams.containsKey(view);
        }
        return false;
    }

    /**
     * 更新布局参数
     */
    public void updateLayoutParams(View view, WindowManager.LayoutParams params) {
        if (windowManager == null) {
            return;
        }
        if (this.viewParams != null) {
            if (this.viewParams.containsKey(view)) {
                // Views not yet added are ignored. The new params replace the stored ones, so
                // later drags start from them.
                this.viewParams.put(view, params);
                windowManager.updateViewLayout(view, params);
            }
        }
    }

    /**
     * 移除悬浮窗
     */
    public void removeFloatingView(View view) {
        if (windowManager == null) {
            return;
        }
        if (this.viewParams != null) {
            // removeView is called even for a view this helper never tracked, leaving that case to
            // the window manager.
            this.viewParams.remove(view);
        }
        windowManager.removeView(view);
    }

    /**
     * 移除所有悬浮窗
     */
    public void removeAllFloatingViews() {
        if (windowManager == null) {
            return;
        }
        if(this.viewParams == null) {
            return;
        }
        if (this.viewParams.isEmpty()) {
            return;
        }
        // Every tracked view is removed before the map is cleared, because clearing the map inside
        // the loop would break the iteration over its keys.
        for ( View view : this.viewParams.keySet() ) {
            windowManager.removeView(view);
        }
        this.viewParams.clear();
    }

    /**
     * 清理
     */
    public void release() {
        if (windowManager == null) {
            return;
        }
        if (this.viewParams != null) {
            for ( View view : this.viewParams.keySet() ) {
                windowManager.removeView(view);
            }
            this.viewParams.clear();
        }
        this.viewParams = null;
        // With the window manager gone, all add, update and remove calls on this instance return
        // early.
        this.windowManager = null;
    }

    /**
     * 检查"显示在其他应用的上层"权限
     */
    public static boolean checkOverlayPermission(Context context, boolean jump) {
        // Below API 23 there is no runtime check, so true is returned. When the permission is
        // missing, false is returned even if the settings screen is opened, so callers must check
        // again after the user comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                return true;
            }
            if (jump) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                // Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
                if(!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            return false;
        }
        return true;
    }

    /**
     * 拖动监听器
     */
    public class DragTouchListener implements View.OnTouchListener {
        /**
         * Raw screen coordinates of the previous touch event, used to turn each move into a delta.
         */
        private int lastRawX;
        private int lastRawY;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            if (FloatingWindowHelper.this.viewParams.containsKey(v)) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.lastRawX = (int) e.getRawX();
                        this.lastRawY = (int) e.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) e.getRawX();
                        int y = (int) e.getRawY();
                        // Example: a touch down at (100, 200) followed by a move to (130, 190)
                        // gives dx 30 and dy -10, so a window at x 0, y 15 moves to x 30, y 5. The
                        // last position is then updated, so the next move is measured from here.
                        int dx = x - this.lastRawX;
                        int dy = y - this.lastRawY;
                        lastRawX = x;
                        lastRawY = y;
                        WindowManager.LayoutParams params = FloatingWindowHelper.this.viewParams.get(v);
                        params.x += dx;
                        params.y += dy;
                        // Both offsets are clamped at zero, so the window cannot be dragged past
                        // the left or top origin; for example, y 5 with dy -10 becomes 0.
                        if (params.x < 0) {
                            params.x = 0;
                        }
                        if (params.y < 0) {
                            params.y = 0;
                        }
                        windowManager.updateViewLayout(v, params);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
            }
            // The event is also passed to the view's own handling, so clicks still work; a tracked
            // view always claims the stream so later events arrive.
            return v.onTouchEvent(e) || FloatingWindowHelper.this.viewParams.containsKey(v);
        }
    }
}
