package com.velsanor.talk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velsanor.talk.ui.nim.ServerConfig;
import com.velsanor.talk.ui.request.AppPreferences;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Small helpers of the app's screens: input checks, repeated-tap filter, pinyin of names, sizes
 * scaled from the design (1080 x 1920), the theme's end colour, QR codes and WeChat share data.
 */
public class BaseUtil {

    private static final float DESIGN_WIDTH = 1080f;
    private static final float DESIGN_HEIGHT = 1920f;
    private static final long RAPID_CLICK_MS = 500;
    /**
     * Shared by every caller, so a tap on one button and then on another within 500 ms counts as
     * rapid.
     */
    private static long lastClickTime;

    /** True when this tap comes less than half a second after the last one. */
    public static synchronized boolean isRapidClick() {
        long now = System.currentTimeMillis();
        // Uses the wall clock. If the clock is set back, the difference goes negative and every
        // tap counts as rapid until the clock catches up.
        boolean rapid = now - lastClickTime < RAPID_CLICK_MS;
        // Updated even on a rapid tap, so steady tapping every 400 ms keeps being rejected.
        lastClickTime = now;
        return rapid;
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True for null, "" and white space only. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean checkPhoneValid(String phone) {
        // matches needs the whole string to fit, so "+86…" or numbers containing spaces fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Pinyin of the text without tones, lower case; other characters stay as they are. */
    public static String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = pinyinOf(c);
            // A character with several readings uses the first one. Characters with no pinyin,
            // such as Latin letters and digits, are kept unchanged.
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
        }
        return sb.toString();
    }

    /** First letters of the pinyin of each character, upper case. */
    public static String getPinyinInitials(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = pinyinOf(c);
            String part = pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c);
            if (!part.isEmpty()) {
                // Characters without pinyin add their own first character upper-cased: "张a1" gives
                // "ZA1".
                sb.append(Character.toUpperCase(part.charAt(0)));
            }
        }
        return sb.toString();
    }

    private static String[] pinyinOf(char c) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // The v-character type is left at its default, so ü comes out as "u:".
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            return PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // Lowercase without tones is a valid combination. A null here makes callers keep the
            // raw character.
            return null;
        }
    }

    /** A length of the design's height scale in pixels of this screen. */
    public static float screenHeightScaleValue(int designValue, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a design value of 100 on a screen 2340 px high gives 100 * 2340 / 1920 =
        // 121.875. The result is not rounded.
        return designValue * metrics.heightPixels / DESIGN_HEIGHT;
    }

    /** A length of the design's width scale in pixels of this screen. */
    public static float screenWidthScale(int designValue, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a design value of 100 on a screen 720 px wide gives 66.67.
        return designValue * metrics.widthPixels / DESIGN_WIDTH;
    }

    /** End colour of the theme's gradient (buttons, progress). */
    public static String getEndColorHex() {
        // A fixed value that is not read from the colour resources.
        return "#556EB0";
    }

    /** A radial gradient from the start to the end colour. */
    public static Drawable createRadialDrawable(Context context, int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(new int[]{startColor, endColor});
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        // The radius is the screen width in pixels, whatever the size of the view.
        drawable.setGradientRadius(context.getResources().getDisplayMetrics().widthPixels);
        return drawable;
    }

    /** True when a user is logged in on this device (a login token is stored). */
    public static boolean hasUserSession(Activity activity) {
        return !TextUtils.isEmpty(AppPreferences.getToken());
    }

    /** Accounts whose chat cannot be deleted: the service assistant. */
    public static boolean isSpecialAccount(String account) {
        return TextUtils.equals(account, ServerConfig.ASSISTANT_ACCOUNT);
    }

    /** QR code of the text, black on white, null when it cannot be encoded. */
    public static Bitmap createQRCode(String text, int width, int height) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of one module, narrower than ZXing's default of 4.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            // Reached when the text is empty or a size is negative.
            return null;
        }
    }

    /** PNG bytes of the bitmap (WeChat share thumbnails), recycling it when asked. */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            // Recycled after compressing, so the caller must not draw the bitmap again.
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /** Transaction id of a WeChat request: its type and the time. */
    public static String buildTransaction(String type) {
        // Two calls of the same type within one millisecond give the same id.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /** Opens the soft keyboard over the activity. */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard state, so calling this while the keyboard is
            // shown hides it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
