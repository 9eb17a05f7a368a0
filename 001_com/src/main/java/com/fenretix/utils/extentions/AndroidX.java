/*
 * Static Android helpers grouped in one class: unit conversion between dp, sp and pixels, colored
 * text spans, screen and system-bar sizes, hiding the soft keyboard, touch hit testing, reading
 * typed Intent extras or saved state into an array, short vibration feedback, and running code on
 * the main thread. Most methods are stateless and stand alone. The one piece of shared state is
 * the static toast: showToast replaces it and cancelToast cancels it. showToast goes through
 * runOnUiThread, so it can be called from any thread. getNavigationBarHeight first asks
 * checkDeviceHasNavigationBar whether a bar exists, and getCurrentProcessName uses ListX.find to
 * pick this process out of the running process list.
 */
package com.fenretix.utils.extentions;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.staruct.Size;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AndroidX {

    /**
     * Holds the last toast built by showToast so the next message can cancel and replace it. It is
     * volatile because cancelToast can read it from any thread, while showToast writes it only
     * inside its runOnUiThread block.
     */
    private volatile static Toast sToast;

    /**
     * Cancels the current toast but keeps the reference, so the next showToast still takes its
     * reuse branch.
     */
    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
        }
    }

    /**
     * 判断是否有虚拟导航
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        // Starts from the framework's config_showNavigationBar resource. If the identifier lookup
        // returns 0 (not found), the answer stays false.
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // The hidden SystemProperties class is reached by reflection. A qemu.hw.mainkeys value of
        // "1" forces false and "0" forces true; any other value, or any reflection failure, keeps
        // the resource answer.
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    public static float dp2px(Context context, float dp) {
        // TypedValue.applyDimension scales by the display density and returns an unrounded float:
        // at density 2.0, 10dp gives 20.0px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float sp) {
        // Scales by the scaled density, which includes the user's font size setting, so the same
        // sp value can give more pixels than dp2px would; the result is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Divides by density and adds 0.5 before truncating, which rounds to nearest for
        // non-negative input: at density 2.0, 45px gives 22.5 + 0.5 = 23.
        return (int) (pxValue / scale + 0.5f);
    }

    public static SpannableStringBuilder getColorBuilder(Context context, String text, @ColorRes int colorId) {
        // SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted at either edge of the colored range
        // is not colored.
        return getColorBuilder(context, text, colorId, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static SpannableStringBuilder getColorBuilder(Context context, String text, @ColorRes int colorId, int flags) {
        // Resolves the resource id to an ARGB int, then continues through the int overload, which
        // wraps it in a ForegroundColorSpan over the whole text.
        return getColorBuilder(text, ContextCompat.getColor(context, colorId), flags);
    }

    public static SpannableStringBuilder getColorBuilder(String text, @ColorInt int color) {
        return getColorBuilder(text, color, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static SpannableStringBuilder getColorBuilder(String text, @ColorInt int color, int flags) {
        return getSpan(text, new ForegroundColorSpan(color), flags);
    }

    public static SpannableStringBuilder getColorBuilder(String text, String colorString) {
        return getColorBuilder(text, colorString, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static SpannableStringBuilder getColorBuilder(String text, String colorString, int flags) {
        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a known color name and throws
        // IllegalArgumentException for anything else, so a bad string fails here before any span
        // is built.
        int color = Color.parseColor(colorString);
        return getColorBuilder(text, color, flags);
    }

    public static SpannableStringBuilder getSpan(String text, Object what) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The span runs from 0 to text.length(), covering the whole string. An empty text gives a
        // zero-length span, which SpannableStringBuilder rejects with IllegalArgumentException
        // when the flag is SPAN_EXCLUSIVE_EXCLUSIVE.
        builder.setSpan(what, 0, text.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder getSpan(String text, Object what, int flags) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Same whole-text span as above, with flags chosen by the caller.
        builder.setSpan(what, 0, text.length(), flags);
        return builder;
    }

    public static Size getScreenSize(Activity activity){
        DisplayMetrics dm = new DisplayMetrics();
        // Fills a fresh DisplayMetrics from the activity's default display, then packs its pixel
        // width and height into a Size.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    public static int getNegativeStateEnabledColor(ColorStateList colors){
        return getNegativeStateEnabledColor(colors, 0xFFFFFF);
    }

    public static int getNegativeStateEnabledColor(ColorStateList colors, int defColor){
        // A negative attribute in a state set means that state is off, so this asks for the color
        // the list gives a disabled view. defColor comes back when no entry in the list matches.
        return colors.getColorForState(new int[]{-android.R.attr.state_enabled}, defColor);
    }

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        return ObjectX.safeRun(context, ctx -> {
            // Picks the running-process entry whose pid equals this process's pid. A missing entry
            // or an empty name gives StringX.empty() instead.
            ActivityManager.RunningAppProcessInfo info = ListX.find(((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningAppProcesses(), process -> process.pid == android.os.Process.myPid());
            return info != null && !TextUtils.isEmpty(info.processName) ? info.processName : StringX.empty();
        });
    }

    /**
     * 判断屏幕是否开启
     *
     * @param context context
     * @return true ， false
     */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20 (KITKAT_WATCH); older releases fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (powerManager.isInteractive()) {
                return true;
            }
        } else if (powerManager.isScreenOn()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否有闪光灯
     */
    public static boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * 隐藏输入法
     *
     * @param activity Activity
     */
    public static void hideSoftInputFromWindow(android.app.Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden whichever view in the
        // window has focus.
        imm.hideSoftInputFromWindow((activity.getWindow().getDecorView().getWindowToken()), 0);// 强制隐藏键盘
    }

    /**
     * 强制隐藏虚拟键盘
     *
     * @param context Context
     */
    public static void hideSoftInputFromWindow(Context context) {

        // Only an Activity supplies the window whose token is needed. Any other context, including
        // null, makes this return without doing anything.
        if (!(context instanceof Activity)) {
            return;
        }
        android.app.Activity activity = (android.app.Activity) context;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow((activity.getWindow().getDecorView().getWindowToken()), 0);// 强制隐藏键盘
    }

    /**
     * 判断触摸点是否在View内部
     * @param v 当前View
     * @param event the MotionEvent
     * @return 是否在View内部
     */
    public static boolean isInnerBounds(View v, MotionEvent event) {
        boolean isInnerBounds;
        int[] leftTop = {0, 0};
        // The bounds come from screen coordinates, matching the raw screen coordinates of the
        // touch. The edges are exclusive, so a touch exactly on the border counts as
        // outside.
        v.getLocationOnScreen(leftTop);
        // Example: a view at screen x 100 with measured width 50 has right = 150, so a raw x of
        // 120 is inside and 150 is not. Measured size is used, so a view not yet measured has zero
        // width and height.
        int left = leftTop[0], top = leftTop[1], bottom = top + v.getMeasuredHeight(), right = left + v.getMeasuredWidth();
        float x = event.getRawX(), y = event.getRawY();
        isInnerBounds = ((x > left) && (x < right) && (y > top) && (y < bottom));

        return isInnerBounds;
    }

    public static String getListGenericsName(Object thiz) {
        if (thiz == null) {
            return null;
        }
        // The generic superclass is cast straight to ParameterizedType, so a class whose direct
        // superclass has no type arguments throws ClassCastException. Only the direct superclass
        // is inspected.
        Class clazz = thiz.getClass();
        // 取父类的泛型类型
        ParameterizedType superclass = (ParameterizedType) clazz.getGenericSuperclass();
        if (superclass != null) {
            // 返回第一个泛型参数的名称
            Type[] types = superclass.getActualTypeArguments();
            // For a class declared as extending Base<String>, the result is "class
            // java.lang.String", because Class.toString prefixes "class ". A parameterized
            // argument such as List<String> gives "java.util.List<java.lang.String>".
            if (types.length > 0) {
                return types[0].toString();
            }
        }
        return null;
    }

    static public void showToast(Context context, @StringRes int contentId) {
        // The message overloads default to Toast.LENGTH_LONG. Resource ids are resolved with
        // context.getString before the shared path.
        showToast(context, context.getString(contentId), Toast.LENGTH_LONG);
    }

    static public void showToast(Context context, @StringRes int contentId, int time) {
        showToast(context, context.getString(contentId), time);
    }

    static public void showToast(Context context, CharSequence contentSequence) {
        showToast(context, contentSequence, Toast.LENGTH_LONG);
    }

    /**
     * 展示Toast
     */
    static public void showToast(final Context context, final CharSequence contentSequence, final int time) {
        // A null context or empty text shows nothing and leaves any current toast as it is.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(contentSequence)) {
            return;
        }
        // The toast is created and shown inside runOnUiThread, so callers may be on a worker
        // thread; sToast is reassigned only here.
        runOnUiThread(() -> {
            // When a toast was shown before, it is cancelled and a new Toast takes over its view,
            // so the new message replaces the old one at once instead of waiting behind it.
            if (sToast != null) {
                View view = sToast.getView();
                sToast.cancel();
                sToast = new Toast(context);
                sToast.setView(view);
                sToast.setDuration(Toast.LENGTH_SHORT);
                sToast.setText(contentSequence);
            } else {
                // Without an earlier toast, a standard text toast is built with the requested
                // duration.
                sToast = Toast.makeText(context, contentSequence, time);
            }
            sToast.show();
        });
    }


    public static int getStatusBarHeight(Context context) {
        // Reads the framework's status_bar_height dimension, converted to pixels for the current
        // display.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    public static int getNavigationBarHeight(Context context) {
        int identifier = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        // The dimension is read only when checkDeviceHasNavigationBar reports a bar, so devices
        // without one get 0 even if the resource exists.
        if(checkDeviceHasNavigationBar(context)){
            height = context.getResources().getDimensionPixelSize(identifier);
        }
        return height;
    }

    public static void setScale(View view, float factor){
        view.setScaleX(factor);
        view.setScaleY(factor);
    }

    public static void setWidthWithHeight(View view,int width,int height){
        // Needs the view to already have layout params, e.g. from inflation or from being added to
        // a parent. setLayoutParams then asks for a new layout pass.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Returns one value per key, in the same order as keys, so callers can index the result like
     * the keys array. A non-null saved-state bundle wins over the intent; with neither, the result
     * is null.
     */
    public static Object[] onCreateSavedInstanceStateWithIntentDelegate(Bundle bundle, Intent intent,Pair<String,Class<?>>[] keys) {
        // Fallbacks used when a primitive extra is missing from the intent: -1 for int, long,
        // float and double; false for boolean; 0 for byte and short; the NUL character for char.
        final int DEFAULT_INTEGER_VALUE = -1;
        final long DEFAULT_LONG_VALUE = -1L;
        final float DEFAULT_FLOAT_VALUE = -1f;
        final double DEFAULT_DOUBLE_VALUE = -1D;
        final boolean DEFAULT_BOOLEAN_VALUE = false;
        final byte DEFAULT_BYTE_VALUE = 0;
        final short DEFAULT_SHORT_VALUE = 0;
        final char DEFAULT_CHAR_VALUE = '\0';
        Object[] objects = null;
        if (bundle != null) {
            objects = new Object[keys.length];
            for (int k = 0; k < keys.length; k++) {
                // The bundle path reads raw values and ignores the requested class, so a missing
                // key gives null even for a primitive type.
                objects[k] = bundle.get(keys[k].first);
            }
        }else if (intent != null){
            objects = new Object[keys.length];
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i].first;
                Class<?> aClass = keys[i].second;
                // Primitive and boxed classes share one getter. Primitive getters fall back to the
                // defaults above, while array and object getters give null when the extra is
                // absent. A class matching none of the branches leaves its slot null.
                if (aClass==byte.class|aClass==Byte.class){
                    objects[i] = intent.getByteExtra(key,DEFAULT_BYTE_VALUE);
                }else if (aClass==byte[].class|aClass==Byte[].class){
                    objects[i] = intent.getByteArrayExtra(key);
                }else if (aClass==char.class|aClass==Character.class){
                    objects[i] = intent.getCharExtra(key,DEFAULT_CHAR_VALUE);
                }else if (aClass==char[].class|aClass==Character[].class){
                    objects[i] = intent.getCharArrayExtra(key);
                }else if (aClass==short.class|aClass==Short.class){
                    objects[i] = intent.getShortExtra(key,DEFAULT_SHORT_VALUE);
                }else if (aClass==short[].class|aClass==Short[].class){
                    objects[i] = intent.getShortArrayExtra(key);
                }else if (aClass==int.class|aClass==Integer.class){
                    objects[i] = intent.getIntExtra(key,DEFAULT_INTEGER_VALUE);
                }else if (aClass==int[].class|aClass==Integer[].class){
                    objects[i] = intent.getIntArrayExtra(key);
                }else if (aClass==long.class|aClass==Long.class){
                    objects[i] = intent.getLongExtra(key,DEFAULT_LONG_VALUE);
                }else if (aClass==long[].class|aClass==Long[].class){
                    objects[i] = intent.getLongArrayExtra(key);
                }else if (aClass==float.class|aClass==Float.class){
                    objects[i] = intent.getFloatExtra(key,DEFAULT_FLOAT_VALUE);
                }else if (aClass==float[].class|aClass==Float[].class){
                    objects[i] = intent.getFloatArrayExtra(key);
                }else if (aClass==double.class|aClass==Double.class){
                    objects[i] = intent.getDoubleExtra(key,DEFAULT_DOUBLE_VALUE);
                }else if (aClass==double[].class|aClass==Double[].class){
                    objects[i] = intent.getDoubleArrayExtra(key);
                }else if (aClass==boolean.class|aClass==Boolean.class){
                    objects[i] = intent.getBooleanExtra(key,DEFAULT_BOOLEAN_VALUE);
                }else if (aClass==boolean[].class|aClass==Boolean[].class){
                    objects[i] = intent.getBooleanArrayExtra(key);
                }else if (aClass==CharSequence.class){
                    objects[i] = intent.getCharSequenceExtra(key);
                }else if (aClass==CharSequence[].class){
                    objects[i] = intent.getCharSequenceArrayExtra(key);
                }else if (aClass==String.class){
                    objects[i] = intent.getStringExtra(key);
                }else if (aClass==String[].class){
                    objects[i] = intent.getStringArrayExtra(key);
                }else if (aClass==Parcelable.class){
                    objects[i] = intent.getParcelableExtra(key);
                }else if (aClass==Parcelable[].class){
                    objects[i] = intent.getParcelableArrayExtra(key);
                }else if (aClass==Serializable.class){
                    objects[i] = intent.getSerializableExtra(key);
                }else if (aClass==Bundle.class){
                    objects[i] = intent.getBundleExtra(key);
                }else if (aClass== ArrayList.class){
                    // For ArrayList, the integer, CharSequence, String and Parcelable list getters
                    // are tried in that order and the first non-null result wins. If none returns
                    // a list, an empty ArrayList is stored instead of null.
                    ArrayList<Integer> integerArrayListExtra = intent.getIntegerArrayListExtra(key);
                    ArrayList<CharSequence> charSequenceArrayListExtra = intent.getCharSequenceArrayListExtra(key);
                    ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra(key);
                    ArrayList<Parcelable> parcelableArrayListExtra = intent.getParcelableArrayListExtra(key);
                    if (integerArrayListExtra != null) {
                        objects[i] = integerArrayListExtra;
                    }else if (charSequenceArrayListExtra != null){
                        objects[i] = charSequenceArrayListExtra;
                    }else if (stringArrayListExtra != null){
                        objects[i] = stringArrayListExtra;
                    }else if (parcelableArrayListExtra != null){
                        objects[i] = parcelableArrayListExtra;
                    }else {
                        objects[i] = new ArrayList<>();
                    }
                }
            }
        }
        return objects;
    }

    /**
     * 触感反馈震动
     */
    public static void postTouchFeed(Vibrator vibrator)
    {
        // Both branches vibrate once for 25 ms. API 26 and later use a one-shot VibrationEffect at
        // the device's default amplitude.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(25, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(25L);
        }
    }


    public static void runOnUiThread(Handler handler, Blocker block){
        // On the main thread the block runs at once and synchronously. From any other thread it is
        // posted to the given handler and runs later on that handler's looper, which need not be
        // the main one.
        if (Looper.getMainLooper()==Looper.myLooper()) {
            block.block();
        }else {
            handler.post(block::block);
        }
    }

    public static void runOnUiThread(Blocker block){
        // Builds a new main-looper Handler on each call.
        runOnUiThread(new Handler(Looper.getMainLooper()),block);
    }

    public static Handler newHandler(String threadName,int priority){
        return new Handler(newLooper(threadName,priority));
    }

    public static Looper newLooper(String threadName,int priority){
        HandlerThread handlerThread = new HandlerThread(threadName,priority);
        // getLooper blocks until the started thread has prepared its looper, so start must come
        // first. The thread keeps running until its looper is quit, which is left to whoever holds
        // the returned looper or handler.
        handlerThread.start();
        return handlerThread.getLooper();
    }

}
