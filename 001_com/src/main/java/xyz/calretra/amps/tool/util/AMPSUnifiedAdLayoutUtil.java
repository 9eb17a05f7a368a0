/*
 * Builds a full-screen ad layout in code and hands out its views through getters, so callers can
 * fill in content and switch visibility. The constructor calls initView once, which places every
 * view in one RelativeLayout nested inside this container. Views added later draw above views
 * added earlier, and several views start GONE. Rows that chain with RIGHT_OF depend on ids that
 * are set before the rule reads them. dpToPx converts every size and margin for the current screen
 * density. createCustomDrawable makes the rounded, half-transparent backgrounds for the skip and
 * click buttons.
 */
package xyz.calretra.amps.tool.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xyz.calretra.amps.ad.unified.view.AMPSUnifiedMediaViewStub;
import xyz.calretra.amps.ad.unified.view.AMPSUnifiedRootContainer;

/**
 * The container that owns every ad view; all children are built in the constructor, so each getter
 * returns a non-null view as soon as construction finishes.
 */
public class AMPSUnifiedAdLayoutUtil extends AMPSUnifiedRootContainer {

    /**
     * Full-size image under all other children, because it is the first view added to rootLayout;
     * uses CENTER_CROP with a faint dark tint.
     */
    private ImageView frostBackground;
    private ImageView adMainImage;
    /**
     * Overlay container with the same full-width, vertically centered layout params as
     * adMainImage; it is added after the image, so it draws on top of it.
     */
    private FrameLayout adMainImageViewGroup;
    /**
     * Video slot in the same centered position as the main image; it is added after both image
     * views, so it draws above them when shown.
     */
    private AMPSUnifiedMediaViewStub adMainVideo;
    private TextView skipTv;
    private TextView descTv;
    private TextView clickBn;
    /**
     * Holder placed exactly like clickBn (centered, 120dp above the bottom); it is added after
     * clickBn, so when visible it covers the button area.
     */
    private FrameLayout adShakeViewFl;
    private TextView titleTv;
    private ImageView logoIv;
    private FrameLayout adLogoIvViewGroup;
    private TextView developerName;
    private TextView versionName;
    private TextView appNameTv;
    private TextView privacyName;
    private TextView permissionName;
    private TextView appDescName;
    /**
     * Two prompt lines with preset text, both hidden at first, placed 80dp and 55dp above the
     * bottom.
     */
    private TextView titleTv1;
    private TextView titleTv2;

    /**
     * Public subclass that only forwards the context to the stub's constructor and adds no
     * behavior of its own.
     */
    public static class AMPSUnifiedMediaView extends AMPSUnifiedMediaViewStub {
        /**
         * Instantiates a new Amps unified media view.
         *
         * @param context the context
         */
        public AMPSUnifiedMediaView(Context context) {
            super(context);
        }
    }

    /**
     * initView must run here, before any getter is used, because every field is assigned only
     * inside it.
     */
    public AMPSUnifiedAdLayoutUtil(Context context) {
        super(context);
        initView();
    }

    /**
     * Keeps the RGB bits of color and puts a new alpha byte on top; for example, alpha 0.6 gives
     * round(153.0)=153 (0x99), so 0x80000000 becomes 0x99000000. alpha is meant to be in 0 to 1,
     * because only the low 8 bits of alphaValue survive the 24-bit shift.
     */
    private int setColorAlpha(int color, float alpha) {
        int alphaValue = Math.round(alpha * 255);
        return (color & 0x00FFFFFF) | (alphaValue << 24);
    }

    /**
     * Order matters here: ids must be set before a later RIGHT_OF rule reads them with getId(),
     * and add order decides which overlapping view draws on top.
     */
    private void initView() {
        // ==================== 0. 初始化AMPSUnifiedRootContainer ====================
        AMPSUnifiedRootContainer rootContainer = this;
        // Makes this container fill its parent, so the MATCH_PARENT rootLayout and the
        // parent-aligned rules below resolve against the whole area.
        rootContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // ==================== 1. 创建根布局 ====================
        RelativeLayout rootLayout = new RelativeLayout(getContext());
        // Every positioned child below is added to this layout, so their
        // RelativeLayout.LayoutParams rules are read by it.
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));


        // ==================== 2. 创建背景模糊View ====================
        frostBackground = new ImageView(getContext());
        frostBackground.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        frostBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The filter colour has an alpha of 10 out of 255, so the image is darkened only slightly.
        frostBackground.setColorFilter(Color.argb(10, 0, 0, 0));
        rootLayout.addView(frostBackground);
        // rootLayout is attached now, and the remaining children are added to it afterwards.
        rootContainer.addView(rootLayout);

        //主图
        adMainImage = new ImageView(getContext());
        // Generated ids do not clash with other generated ids, which lets the layout rules refer
        // to views reliably.
        adMainImage.setId(View.generateViewId()); // 关键：设置id
        RelativeLayout.LayoutParams adMainImageLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // 设置居中显示
        adMainImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // FIT_XY stretches the picture to the full width without keeping its aspect ratio.
        adMainImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Hidden until a caller shows it through getAdMainImage().
        adMainImage.setVisibility(View.GONE);

        // The image, its overlay group and the video all share full-width, vertically centered
        // params, so they stack in add order with the video on top.
        rootLayout.addView(adMainImage,adMainImageLayoutParams);

        //主图浮层容器
        adMainImageViewGroup = new FrameLayout(getContext());
        adMainImageViewGroup.setId(View.generateViewId()); // 关键：设置id
        RelativeLayout.LayoutParams  adMainImageViewLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // 设置居中显示
        adMainImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        adMainImageViewGroup.setVisibility(View.GONE);
        rootLayout.addView(adMainImageViewGroup,adMainImageViewLayoutParams);

        //视频
        adMainVideo = new AMPSUnifiedMediaViewStub(getContext());
        adMainVideo.setId(View.generateViewId()); // 关键：设置id
        RelativeLayout.LayoutParams adMainVideoLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // 设置居中显示
        adMainVideoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        adMainVideo.setVisibility(View.GONE);

        rootLayout.addView(adMainVideo,adMainVideoLayoutParams);

        // ==================== 4. 跳过按钮 ====================
        skipTv = new TextView(getContext());
        skipTv.setId(View.generateViewId()); // 关键：设置id
        // 80x30dp button at the top-end corner with 20dp margins; at density 3 that is 240x90 px,
        // inset 60 px.
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(
                dpToPx(80),
                dpToPx(30)
        );

        skipParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        skipParams.setMarginEnd(dpToPx(20));
        skipParams.topMargin = dpToPx(20);

        skipTv.setGravity(Gravity.CENTER);
        skipTv.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
        skipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        skipTv.setAllCaps(false);
        skipTv.setTextColor(Color.parseColor("#ffffff"));
        // The alpha of the passed fill colour is replaced by 0.6 inside createCustomDrawable, so
        // the fill becomes 0x99000000, with 15dp corners and a 1dp grey stroke.
        skipTv.setBackground(createCustomDrawable(Color.parseColor("#80000000"), 15, 1,"#767374"));
        rootLayout.addView(skipTv, skipParams);

        // ==================== 5. 描述文本 ====================
        descTv = new TextView(getContext());
        descTv.setId(View.generateViewId()); // 关键：设置id
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // 设置底部约束（引用点击按钮的id）
        int clickBnId = View.generateViewId();
        descParams.addRule(RelativeLayout.ABOVE, clickBnId);
        // Leaves a 20dp gap between the bottom of the description and the top of the click button;
        // text longer than two lines ends in an ellipsis.
        descParams.bottomMargin = dpToPx(20);
        descTv.setEllipsize(TextUtils.TruncateAt.END);
        descTv.setMaxLines(2);
        descTv.setTextColor(Color.parseColor("#ABAFB2"));
        descTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        descTv.setVisibility(View.GONE);
        rootLayout.addView(descTv, descParams);

        // ==================== 6. 点击按钮 ====================
        clickBn = new TextView(getContext());
        clickBn.setId(clickBnId); // 关键：设置id
        // 325x65dp button, centered horizontally, whose bottom edge sits 120dp above the parent's
        // bottom.
        RelativeLayout.LayoutParams clickParams = new RelativeLayout.LayoutParams(
                dpToPx(325),
                dpToPx(65)
        );
        clickParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        clickParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        clickParams.bottomMargin = dpToPx(120);

        clickBn.setTextColor(Color.parseColor("#ffffff"));
        clickBn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        clickBn.setGravity(Gravity.CENTER);
        clickBn.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
        // Same background style as the skip button, but with 30dp corners.
        clickBn.setBackground(createCustomDrawable(Color.parseColor("#80000000"), 30, 1,"#767374"));
        rootLayout.addView(clickBn, clickParams);

        // ==================== 7. 摇一摇视图 ====================
        adShakeViewFl = new FrameLayout(getContext());
        adShakeViewFl.setId(View.generateViewId());
        RelativeLayout.LayoutParams adShakeViewFlParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        adShakeViewFlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adShakeViewFlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Same anchor and margin as clickParams, so the shake holder lines up with the click
        // button's bottom edge.
        adShakeViewFlParams.bottomMargin = dpToPx(120);


        adShakeViewFl.setVisibility(View.GONE);
        rootLayout.addView(adShakeViewFl, adShakeViewFlParams);

        // ==================== 8. 标题文本 ====================
        titleTv = new TextView(getContext());
        titleTv.setId(View.generateViewId()); // 关键：设置id
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // 设置顶部约束
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.setMarginStart(dpToPx(20));
        titleParams.setMarginEnd(dpToPx(20));
        titleParams.topMargin = dpToPx(50);

        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        // A single line with an ellipsis, so a long title cannot push into the skip button's row.
        titleTv.setSingleLine(true);
        titleTv.setTextColor(Color.parseColor("#A6AAAD"));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        rootLayout.addView(titleTv, titleParams);

        // ==================== 9. 广告标识 ====================
        logoIv = new ImageView(getContext());
        logoIv.setId(View.generateViewId()); // 关键：设置id
        // 22x22dp logo at the bottom-end corner, spanning 30dp to 52dp above the bottom.
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                dpToPx(22),
                dpToPx(22)
        );
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        logoParams.setMarginEnd(dpToPx(20));
        logoParams.bottomMargin = dpToPx(30);

        logoIv.setScaleType(ImageView.ScaleType.FIT_XY);
        logoIv.setVisibility(View.GONE);
        rootLayout.addView(logoIv, logoParams);

        //广告标识浮层容器
        adLogoIvViewGroup = new FrameLayout(getContext());
        adLogoIvViewGroup.setId(View.generateViewId()); // 关键：设置id
        // 26x14dp overlay holder with the same corner anchor and margins as logoIv; it is added
        // later, so it draws over the logo when both are visible.
        RelativeLayout.LayoutParams adLogoIvViewGroupLayoutParams = new RelativeLayout.LayoutParams(
                dpToPx(26),
                dpToPx(14)
        );
        adLogoIvViewGroupLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLogoIvViewGroupLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        adLogoIvViewGroupLayoutParams.setMarginEnd(dpToPx(20));
        adLogoIvViewGroupLayoutParams.bottomMargin = dpToPx(30);
        adLogoIvViewGroup.setVisibility(View.GONE);
        rootLayout.addView(adLogoIvViewGroup, adLogoIvViewGroupLayoutParams);

        // ==================== 10. 开发者名称 ====================
        developerName = new TextView(getContext());
        developerName.setId(View.generateViewId()); // 关键：设置id
        // First view of an info row that spans 35dp to 55dp above the bottom; versionName and
        // appNameTv chain to its right with 5dp gaps.
        RelativeLayout.LayoutParams developerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dpToPx(20)
        );
        developerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        developerParams.setMarginStart(dpToPx(20));
        developerParams.bottomMargin = dpToPx(35);

        developerName.setTextColor(Color.parseColor("#3f51b5"));
        developerName.setGravity(Gravity.CENTER);
        developerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        rootLayout.addView(developerName, developerParams);

        // ==================== 11. 版本号 ====================
        versionName = new TextView(getContext());
        versionName.setId(View.generateViewId()); // 关键：设置id
        RelativeLayout.LayoutParams versionParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dpToPx(20)
        );
        // 链到developerName的右侧
        versionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        versionParams.addRule(RelativeLayout.RIGHT_OF, developerName.getId());
        versionParams.setMarginStart(dpToPx(5));
        versionParams.bottomMargin = dpToPx(35);

        versionName.setTextColor(Color.parseColor("#3f51b5"));
        versionName.setGravity(Gravity.CENTER);
        versionName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        rootLayout.addView(versionName, versionParams);

        // ==================== 12. 应用名称 ====================
        appNameTv = new TextView(getContext());
        appNameTv.setId(View.generateViewId()); // 关键：设置id
        RelativeLayout.LayoutParams appNameParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dpToPx(20)
        );
        appNameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Chains after versionName, so the order of the row is developer, version, app name.
        appNameParams.addRule(RelativeLayout.RIGHT_OF, versionName.getId());
        appNameParams.setMarginStart(dpToPx(5));
        appNameParams.bottomMargin = dpToPx(35);

        appNameTv.setTextColor(Color.parseColor("#3f51b5"));
        appNameTv.setGravity(Gravity.CENTER);
        appNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        rootLayout.addView(appNameTv, appNameParams);

        // ==================== 13. 隐私协议 ====================
        privacyName = new TextView(getContext());
        privacyName.setId(View.generateViewId()); // 关键：设置id
        RelativeLayout.LayoutParams privacyParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dpToPx(20)
        );
        // First view of a second row, hidden at first, that spans 20dp to 40dp above the bottom;
        // permissionName and appDescName chain to its right.
        privacyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        privacyParams.setMarginStart(dpToPx(20));
        privacyParams.bottomMargin = dpToPx(20);

        privacyName.setTextColor(Color.parseColor("#3f51b5"));
        privacyName.setGravity(Gravity.CENTER);
        privacyName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        privacyName.setVisibility(View.GONE);
        rootLayout.addView(privacyName, privacyParams);

        // ==================== 14. 权限说明 ====================
        permissionName = new TextView(getContext());
        permissionName.setId(View.generateViewId()); // 关键：设置id
        RelativeLayout.LayoutParams permissionParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dpToPx(20)
        );
        permissionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // RIGHT_OF still uses the anchor's id when the anchor is GONE; RelativeLayout then places
        // this view using where the hidden view would sit.
        permissionParams.addRule(RelativeLayout.RIGHT_OF, privacyName.getId());
        permissionParams.setMarginStart(dpToPx(5));
        permissionParams.bottomMargin = dpToPx(20);

        permissionName.setTextColor(Color.parseColor("#3f51b5"));
        permissionName.setGravity(Gravity.CENTER);
        permissionName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        permissionName.setVisibility(View.GONE);
        rootLayout.addView(permissionName, permissionParams);

        // ==================== 15. 应用描述 ====================
        appDescName = new TextView(getContext());
        appDescName.setId(View.generateViewId()); // 关键：设置id
        RelativeLayout.LayoutParams appDescParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dpToPx(20)
        );
        appDescParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        appDescParams.addRule(RelativeLayout.RIGHT_OF, permissionName.getId());
        appDescParams.setMarginStart(dpToPx(5));
        appDescParams.bottomMargin = dpToPx(20);

        appDescName.setTextColor(Color.parseColor("#3f51b5"));
        appDescName.setGravity(Gravity.CENTER);
        appDescName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        appDescName.setVisibility(View.GONE);
        rootLayout.addView(appDescName, appDescParams);

        // ==================== 16. 摇一摇提示1 ====================
        titleTv1 = new TextView(getContext());
        titleTv1.setId(View.generateViewId()); // 关键：设置id
        RelativeLayout.LayoutParams title1Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        title1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        title1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Both prompts are centered horizontally; this one sits 80dp above the bottom and titleTv2
        // sits 55dp above it, so they stack as two lines under the click button area.
        title1Params.bottomMargin = dpToPx(80);

        titleTv1.setTextColor(Color.parseColor("#ffffff"));
        titleTv1.setGravity(Gravity.CENTER);
        titleTv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        titleTv1.setVisibility(View.GONE);
        titleTv1.setText("摇动手机");
        rootLayout.addView(titleTv1, title1Params);

        // ==================== 17. 摇一摇提示2 ====================
        titleTv2 = new TextView(getContext());
        titleTv2.setId(View.generateViewId()); // 关键：设置id
        RelativeLayout.LayoutParams title2Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        title2Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        title2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title2Params.bottomMargin = dpToPx(55);

        titleTv2.setTextColor(Color.parseColor("#ffffff"));
        titleTv2.setGravity(Gravity.CENTER);
        titleTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTv2.setVisibility(View.GONE);
        titleTv2.setText("跳转至详情页或第三方应用");
        rootLayout.addView(titleTv2, title2Params);


    }


    // 创建GradientDrawable实现背景
    private GradientDrawable createCustomDrawable(int color, int radius,int strokeWidth,String strokeColor) {
        // Builds a rectangle whose fill always gets alpha 0.6, whatever alpha the passed color
        // had; radius and strokeWidth are taken in dp.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(setColorAlpha(color, 0.6f));

        // 所有角使用相同的圆角
        float cornerRadius = dpToPx(radius);

        // One radius is used for all four corners; for example, 15dp at density 2 gives 30 px.
        drawable.setCornerRadius(cornerRadius);

        // 设置边框 (可选)
        if (strokeWidth > 0) {
            // strokeColor is parsed only when strokeWidth is above 0, so with a width of 0 or less
            // it is never read; an unparsable string makes Color.parseColor throw
            // IllegalArgumentException.
            drawable.setStroke(dpToPx(strokeWidth), Color.parseColor(strokeColor));
        }
        return drawable;
    }

    // dp转px
    private int dpToPx(int dp) {
        // Rounds dp times density to the nearest pixel; for example, 15dp at density 2.75 gives
        // 41.25, which rounds to 41 px.
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public ImageView frostBackground() {
        return frostBackground;
    }

    public FrameLayout getAdLogoIvViewGroup() {
        return adLogoIvViewGroup;
    }

    public ImageView getAdMainImage() {
        return adMainImage;
    }

    /**
     * Returns the overlay FrameLayout above the main image, not the ImageView itself; use
     * getAdMainImage for that.
     */
    public FrameLayout getAdMainImageView() {
        return adMainImageViewGroup;
    }

    public AMPSUnifiedMediaViewStub getAdMainVideo() {
        return adMainVideo;
    }

    public FrameLayout getAdShakeViewFl() {
        return adShakeViewFl;
    }

    public TextView getAppDescName() {
        return appDescName;
    }

    public TextView getAppNameTv() {
        return appNameTv;
    }

    public TextView getClickBn() {
        return clickBn;
    }

    public TextView getDescTv() {
        return descTv;
    }

    public TextView getDeveloperName() {
        return developerName;
    }

    public ImageView getLogoIv() {
        return logoIv;
    }

    public TextView getPermissionName() {
        return permissionName;
    }

    public TextView getPrivacyName() {
        return privacyName;
    }

    public TextView getSkipTv() {
        return skipTv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getTitleTv1() {
        return titleTv1;
    }

    public TextView getTitleTv2() {
        return titleTv2;
    }

    public TextView getVersionName() {
        return versionName;
    }
}
