/*
 * Adds views to the screen as system overlay windows through WindowManager. It keeps each added
 * view, with the LayoutParams it was given, in viewParams, which the add, update, remove and drag
 * steps all consult. The add methods build params from createLayoutParams or take the caller's,
 * skip any view already in the map, and can attach DragTouchListener, which moves a window by
 * rewriting its stored params. removeAllViews empties the map but leaves the manager usable, while
 * destroy ends it. checkOverlayPermission checks the overlay permission on API 23 and later and
 * can open the system settings page.
 */
package com.velsanor.talk.feedback;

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

public class OverlayManager {

    private WindowManager windowManager;
    private Context context;

    // 存储被操作的视图
    private Map<View, WindowManager.LayoutParams> viewParams;

    private volatile static OverlayManager instance;

    /**
     * The constructor is public, so instances can also be built apart from getInstance, and each
     * one keeps its own map.
     */
    public OverlayManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The overlay window type depends on the API level: TYPE_APPLICATION_OVERLAY from API 26,
     * TYPE_PHONE before that. Each call returns a new object, so views never share params.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // With top gravity, y is measured down from the top edge, here using a dimension-resource
        // offset; the width fills the screen and the height comes from another dimension resource.
        layoutParams.gravity = Gravity.TOP;
        // The window is not focusable, so key input stays with the app beneath it, and touches
        // outside the overlay pass through to other windows.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) context.getResources().getDimension(R.dimen.y325);
        layoutParams.y = (int) context.getResources().getDimension(R.dimen.y15);
        return layoutParams;
    }

    /**
     * Drops the view from the map before asking WindowManager to remove it; the removal call is
     * made even if the view was not tracked.
     */
    public void removeView(View view) {
        if (null == windowManager)
            return;
        if (null != viewParams)
            viewParams.remove(view);
        windowManager.removeView(view);
    }

    /**
     * The first caller's Context is kept, and later calls get the same instance.
     */
    public static OverlayManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WebRtcHelper.class) {
                if (instance == null) {
                    instance = new OverlayManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否添加了无焦点浮层
     *
     * @param view
     * @return true: 已经添加了 false: 未添加
     */
    public boolean isAttached(View view) {
        if (null != viewParams)
            return viewParams.containsKey(view);
        return false;
    }

    /**
     * 更新悬浮窗位置
     *
     * @param view
     * @param params
     */
    public void updateLayoutParams(View view, WindowManager.LayoutParams params) {
        // Views not added through this manager are ignored. The new params object replaces the
        // stored one, so later drags move on from these values.
        if (null == windowManager)
            return;
        if (null != viewParams && viewParams.containsKey(view)) {
            viewParams.put(view, params);
            windowManager.updateViewLayout(view, params);
        }
    }

    /**
     * 添加无焦点浮层
     *
     * @param v
     */
    public void addView(View v) {
        // Adding a view that is already tracked does nothing, so repeated calls never add a second
        // window.
        if (null == windowManager)
            return;
        if (null == viewParams)
            viewParams = new HashMap<>();
        if (!viewParams.containsKey(v)) {
            WindowManager.LayoutParams layoutParams = createLayoutParams();
            viewParams.put(v, layoutParams);
            windowManager.addView(v, layoutParams);
        }
    }

    /**
     * 销毁资源
     */
    public void destroy() {
        if (null == windowManager)
            return;
        // Tolerates a null viewParams when nothing was ever added.
        // After it returns, windowManager is null and every other method becomes a no-op.
        if (null != viewParams) {
            for (View v : viewParams.keySet()) {
                windowManager.removeView(v);
            }
            viewParams.clear();
        }
        viewParams = null;
        windowManager = null;
    }

    /**
     * 得到一个View的LayoutParams
     *
     * @param view
     * @return
     */
    public WindowManager.LayoutParams getLayoutParams(View view) {
        // Returns the stored object itself, which the drag listener also changes in place.
        return viewParams.containsKey(view) ? viewParams.get(view) : null;
    }

    /**
     * 添加无焦点浮层
     *
     * @param v
     * @param x
     * @param y
     */
    public void addViewAt(View v, int x, int y) {
        if (null == windowManager)
            return;
        if (null == viewParams)
            viewParams = new HashMap<>();
        if (!viewParams.containsKey(v)) {
            WindowManager.LayoutParams layoutParams = createLayoutParams();
            // The given x and y replace the defaults, so the resource-based y offset is
            // overridden.
            layoutParams.x = x;
            layoutParams.y = y;
            viewParams.put(v, layoutParams);
            windowManager.addView(v, layoutParams);
        }
    }


    /**
     * 添加无焦点悬浮窗
     *
     * @param v
     * @param draggable true:可拖拽 false:不可
     */
    public void addViewDraggable(View v, boolean draggable) {
        if (null == windowManager)
            return;
        if (null == viewParams)
            viewParams = new HashMap<>();
        if (!viewParams.containsKey(v)) {
            WindowManager.LayoutParams layoutParams = createLayoutParams();
            viewParams.put(v, layoutParams);
            windowManager.addView(v, layoutParams);
            // The drag listener is set only after the window has been added, and only on the first
            // add. Each view gets its own DragTouchListener, so each keeps its own last touch
            // point.
            if (draggable)
                v.setOnTouchListener(new DragTouchListener());
        }

    }

    /**
     * 添加无焦点浮层
     *
     * @param v
     * @param x
     * @param y
     * @param draggable true:可拖拽 false:不可
     */
    public void addViewAtDraggable(View v, int x, int y, boolean draggable) {
        if (null == windowManager)
            return;
        if (null == viewParams)
            viewParams = new HashMap<>();
        if (!viewParams.containsKey(v)) {
            WindowManager.LayoutParams layoutParams = createLayoutParams();
            layoutParams.x = x;
            layoutParams.y = y;
            viewParams.put(v, layoutParams);
            windowManager.addView(v, layoutParams);
            if (draggable)
                v.setOnTouchListener(new DragTouchListener());
        }
    }

    /**
     * The caller's params are stored and used as given, with none of the createLayoutParams
     * defaults and no drag listener.
     */
    public void addViewWithParams(View v, WindowManager.LayoutParams params) {
        if (null == windowManager)
            return;
        if (null == viewParams)
            viewParams = new HashMap<>();
        if (!viewParams.containsKey(v)) {
            viewParams.put(v, params);
            windowManager.addView(v, params);
        }
    }

    /**
     * 删除所有添加进去的浮层
     */
    public void removeAllViews() {
        // Unlike destroy, this keeps windowManager and the emptied map, so views can be added
        // again.
        if (null == windowManager)
            return;
        if (null == viewParams)
            return;
        if (viewParams.isEmpty())
            return;
        for (View v : viewParams.keySet()) {
            windowManager.removeView(v);
        }
        viewParams.clear();
    }

    /**
     * An inner class: it reads the outer manager's map and WindowManager, so only views still
     * tracked there are moved.
     */
    public class DragTouchListener implements View.OnTouchListener {

        private int lastX, lastY;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (viewParams.containsKey(view)) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the raw screen position so that each move is measured from the
                        // previous event.
                        lastX = (int) motionEvent.getRawX();
                        lastY = (int) motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        int currentX = (int) motionEvent.getRawX();
                        int currentY = (int) motionEvent.getRawY();

                        // The step since the last event is added to the stored offset. For
                        // example, x of 10 with a move of -25 gives -15, which is clamped to 0,
                        // while lastX still advances to the raw touch point.
                        int dx = currentX - lastX;
                        int dy = currentY - lastY;

                        lastX = currentX;
                        lastY = currentY;

                        WindowManager.LayoutParams updateParams = viewParams.get(view);
                        int x = updateParams.x += dx;
                        int y = updateParams.y += dy;

                        if (x < 0)
                            updateParams.x = 0;

                        if (y < 0)
                            updateParams.y = 0;

                        // Pushes the changed stored params to the window so that it follows the
                        // finger.
                        windowManager.updateViewLayout(view, updateParams);

                        break;
                }
            }
            // Hands the event on so the view's own clicks still work; a tracked view always claims
            // the stream so later events arrive.
            return view.onTouchEvent(motionEvent) || viewParams.containsKey(view);
        }
    }

    /**
     * 权限检测
     *
     * @return true:已允许 false:没有
     */
    public static boolean checkOverlayPermission(Context context, boolean jumpSet) {
        // Before API 23 there is no runtime check here, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean ret = Settings.canDrawOverlays(context);
            if (ret) {
                return true;
            } else {
                if (jumpSet) {
                    // Opens the overlay-permission settings screen for this package; false is
                    // still returned, because the user's choice only arrives later.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName()));
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
                return false;
            }
        } else {
            return true;
        }
    }
}
