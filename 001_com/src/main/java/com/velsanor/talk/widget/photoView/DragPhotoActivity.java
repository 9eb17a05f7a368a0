/*
 * Shows a full-screen, swipeable pager of images that opens from a tapped thumbnail and animates
 * each image between the thumbnail's screen rectangle and full size. The static start methods copy
 * the caller's thumbnails and URLs into static lists and pass the tapped thumbnail's screen
 * position and size as intent extras. onCreate builds one DragPhotoView per thumbnail, and a
 * one-shot layout listener computes the scale and translation that both the enter and exit
 * animations use. A long press opens a dialog that can save the current image to the gallery and,
 * when a QR code is found in it, route the decoded text to a profile screen or a web view. finish
 * returns the original positions of deleted pages, and onDestroy clears the static lists, so start
 * must run again before each launch.
 */
package com.velsanor.talk.widget.photoView;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velsanor.common.statusbar.StatusBarUtil;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.team.activity.UserDataActivity;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.DialogUtils2;
import com.velsanor.talk.widget.MyToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.utils.InnerAES;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DragPhotoActivity extends AppCompatActivity

{
    private static final int REQUEST_CODE_FORWARD = 0x111;
    /**
     * Static so the caller's thumbnails reach this activity without going through the intent;
     * index i lines up with mUrls and mPhotoViews, and the delete action removes entries from this
     * list.
     */
    public static List<ImageView> mImageViews; //小图
    /**
     * One URL per page, filled by start; a page whose index has no URL gets no Glide load and
     * shows nothing.
     */
    public static List<String> mUrls;
    /**
     * Built in onCreate with one view per thumbnail; the pager adapter hands out these exact
     * instances, so removing an entry here is what removes a page.
     */
    private List<DragPhotoView> mPhotoViews;
    /**
     * Static index of the page on screen: set by start, updated on every page change, and read by
     * the animations and the dialog actions.
     */
    public static int mCurrentItem;

    /**
     * Screen coordinates of the tapped thumbnail, read from the "left" and "top" extras (0 when
     * missing).
     */
    int mOriginLeft, mOriginTop;

    int mOriginHeight, mOriginWidth; //原始宽高

    /**
     * Derived in the layout listener from the origin rectangle; for example left 100 and width 200
     * give a center x of 200.
     */
    int mOriginCenterX, mOriginCenterY; // 小图 中心坐标

    /**
     * Measured size of the current page view after the first layout pass.
     */
    private float mTargetHeight, mTargetWidth; // 大图 高宽

    /**
     * Offset that moves the page center onto the thumbnail center; the enter animation starts from
     * it and finishWithAnimation ends on it.
     */
    private float mTranslationX, mTranslationY; //大图缩放 初始偏移量

    /**
     * Thumbnail size divided by page size, for example 270 / 1080 = 0.25; the enter animation
     * grows from it to 1 and the exit animation shrinks back to it.
     */
    private float mScaleX, mScaleY; //大图缩放 初始变换量

    private MyToolbar mToolbar;
    private TextView txt_title;

    private ViewPager mViewPager;
    private MenuItem btn_right;

    /**
     * Original start positions of the deleted pages, filled by the delete action and returned to
     * the caller from finish.
     */
    private ArrayList<Integer> mRemovedPostions = new ArrayList<>();

    /**
     * Read from the "bDelete" extra; decides whether the delete menu item is visible.
     */
    private boolean bDelete = false;

    private AppBarLayout mAppBarLayout;
    protected CustomAlertDialog alertDialog;
    /**
     * Last QR decode outcome, written by the background scan threads and read on the UI thread;
     * reset to null on every page change.
     */
    private Result result;
    /**
     * True once a QR code was found for the current page; while false, showWatchPictureAction
     * starts a new scan.
     */
    private boolean hascode;
    /**
     * Set while the long-press dialog is up so a tap does not also close the viewer; cleared when
     * the dialog is dismissed.
     */
    private boolean isLongClick = false;

    /**
     * Every exit path (toolbar back, both exit animations, deleting the last page) ends here, so
     * the caller always gets RESULT_OK with the removed positions, even when none were removed.
     */
    @Override
    public void finish()
    {
        Intent intent = new Intent();
        intent.putExtra("mRemovedPostions", mRemovedPostions);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Runs four 300 ms animators in parallel on the current page: X from 0 to mTranslationX, Y
     * from 0 to mTranslationY, and both scales from 1 to the thumbnail ratios. setX and setY write
     * absolute positions, so the motion starts at the pager's top-left. When mCurrentItem is out
     * of range the view is null, the animators run without visible effect, and the activity still
     * finishes at the end.
     */
    private void finishWithAnimation()
    {
        DragPhotoView view = null;
        if (mPhotoViews != null && mPhotoViews.size() > 0)
        {
            if (mCurrentItem < mPhotoViews.size())
            {
                view = mPhotoViews.get(mCurrentItem);
            }
        }
        // Effectively final copy so the anonymous listeners below can use it.
        DragPhotoView finalView = view;
        ValueAnimator animator = ValueAnimator.ofFloat(0, mTranslationX);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                if (finalView != null)
                {
                    finalView.setX((float) animation.getAnimatedValue());
                }

            }
        });
        animator.setDuration(300);
        animator.start();
        ValueAnimator animatorY = ValueAnimator.ofFloat(0, mTranslationY);
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                if (finalView != null)
                {
                    finalView.setY((float) animation.getAnimatedValue());
                }
            }
        });
        animatorY.setDuration(300);
        animatorY.start();

        ValueAnimator animatorScaleY = ValueAnimator.ofFloat(1f, mScaleY);
        animatorScaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                if (finalView != null)
                {
                    finalView.setScaleY((float) animation.getAnimatedValue());
                }
            }
        });
        animatorScaleY.setDuration(300);
        animatorScaleY.start();

        ValueAnimator animatorScaleX = ValueAnimator.ofFloat(1f, mScaleX);
        animatorScaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                if (finalView != null)
                {
                    finalView.setScaleX((float) animation.getAnimatedValue());
                }

            }
        });
        // Only the scale-X animator closes the activity; the other three share the same 300 ms
        // duration, so they end on the same frame.
        animatorScaleX.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                animation.removeAllListeners();//设置不能重复调用
                finish();
                // Passing 0 and 0 removes the system close transition, so the shrink onto the
                // thumbnail is the last thing shown.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        animatorScaleX.setDuration(300);
        animatorScaleX.start();
    }

    /**
     * Opens the viewer with the delete button hidden and without a result callback.
     */
    public static void start(Activity activity, List<ImageView> imageViews, int currentItem, List<String> urls)
    {
        start(activity, imageViews, currentItem, urls, false);
    }

    /**
     * Same as the five-argument start but uses startActivityForResult, so the caller receives the
     * "mRemovedPostions" extra under requestCode. Empty URLs, a null thumbnail list or a negative
     * index return silently; an index at or past the thumbnail count still replaces the static
     * lists but starts nothing.
     */
    public static void start(Activity activity, List<ImageView> imageViews, int currentItem, List<String> urls, boolean bDelete, int requestCode)
    {

        if (urls == null || urls.isEmpty())
        {
            return;
        }
        if (imageViews == null)
        {
            return;
        }
        if (currentItem < 0)
        {
            return;
        }

        // The static lists are reused and refilled with the caller's element references; the
        // caller's list objects themselves are not kept.
        if (mImageViews == null)
        {
            mImageViews = new ArrayList<>();
        }
        else
        {

            mImageViews.clear();
        }
        mImageViews.addAll(imageViews);
        mCurrentItem = currentItem;
        if (mUrls == null)
        {
            mUrls = new ArrayList<>();
        }
        else
        {
            mUrls.clear();
        }
        mUrls.addAll(urls);
        if (mImageViews.size() > currentItem)
        {
            Intent intent = new Intent(activity, DragPhotoActivity.class);
            int[] location = new int[2];

            // The thumbnail's on-screen position and size go into extras so the new activity can
            // place its enter animation over it.
            mImageViews.get(currentItem).getLocationOnScreen(location);

            intent.putExtra("left", location[0]);
            intent.putExtra("top", location[1]);
            intent.putExtra("height", mImageViews.get(currentItem).getHeight());
            intent.putExtra("width", mImageViews.get(currentItem).getWidth());
            intent.putExtra("bDelete", bDelete);

            activity.startActivityForResult(intent, requestCode);
            // Zero transition keeps the system animation from overlapping the custom enter
            // animation.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Plain startActivity variant: same validation and extras as the request-code overload, but no
     * result reaches the caller.
     */
    public static void start(Activity activity, List<ImageView> imageViews, int currentItem, List<String> urls, boolean bDelete)
    {

        if (urls == null || urls.isEmpty())
        {
            return;
        }
        if (imageViews == null)
        {
            return;
        }
        if (currentItem < 0)
        {
            return;
        }

        if (mImageViews == null)
        {
            mImageViews = new ArrayList<>();
        }
        else
        {

            mImageViews.clear();
        }
        mImageViews.addAll(imageViews);
        mCurrentItem = currentItem;
        if (mUrls == null)
        {
            mUrls = new ArrayList<>();
        }
        else
        {
            mUrls.clear();
        }
        mUrls.addAll(urls);
        if (mImageViews.size() > currentItem)
        {
            Intent intent = new Intent(activity, DragPhotoActivity.class);
            int[] location = new int[2];

            mImageViews.get(currentItem).getLocationOnScreen(location);

            intent.putExtra("left", location[0]);
            intent.putExtra("top", location[1]);
            intent.putExtra("height", mImageViews.get(currentItem).getHeight());
            intent.putExtra("width", mImageViews.get(currentItem).getWidth());
            intent.putExtra("bDelete", bDelete);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Single-image variant: the lists hold exactly one entry and the index is 0, so no range check
     * is needed; the "bDelete" extra is left out and the activity reads false.
     */
    public static void start(Activity activity, ImageView imageView, String url)
    {

        if (TextUtils.isEmpty(url))
        {
            return;
        }
        if (imageView == null)
        {
            return;
        }
        if (mImageViews == null)
        {
            mImageViews = new ArrayList<>();
        }
        else
        {
            mImageViews.clear();
        }
        mImageViews.add(imageView);
        mCurrentItem = 0;
        if (mUrls == null)
        {
            mUrls = new ArrayList<>();
        }
        else
        {

            mUrls.clear();
        }
        mUrls.add(url);


        Intent intent = new Intent(activity, DragPhotoActivity.class);
        int[] location = new int[2];

        imageView.getLocationOnScreen(location);

        intent.putExtra("left", location[0]);
        intent.putExtra("top", location[1]);
        intent.putExtra("height", imageView.getHeight());
        intent.putExtra("width", imageView.getWidth());

        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);

    }


    /**
     * Back plays the shrink animation instead of closing at once; finish runs when that animation
     * ends.
     */
    @Override
    public void onBackPressed()
    {
        finishWithAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // On Android 8.0 the platform rejects a fixed orientation for translucent or floating
        // activities, so in that case the orientation is cleared through reflection instead of
        // being forced to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating())
        {
            fixOrientation();
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Every setup step sits in one try block; an exception is only printed and the activity
        // stays open with whatever was built before it.
        try
        {
            super.onCreate(savedInstanceState);

            StatusBarUtil.setStatusBarStyle(this, true);
            setContentView(R.layout.activity_drag_photo);
            // One dialog instance is reused for every long press; showWatchPictureAction clears
            // and refills its items each time.
            alertDialog = new CustomAlertDialog(this);
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    isLongClick = false;
                }
            });
            Intent intent = getIntent();
            if (intent != null)
            {
                mOriginLeft = getIntent().getIntExtra("left", 0);
                mOriginTop = getIntent().getIntExtra("top", 0);
                mOriginHeight = getIntent().getIntExtra("height", 0);
                mOriginWidth = getIntent().getIntExtra("width", 0);
                bDelete = getIntent().getBooleanExtra("bDelete", false);
            }
            // btn_right is assigned only in onPrepareOptionsMenu, so on a fresh creation it is
            // still null here and the same settings are applied there instead.
            if (btn_right != null)
            {
                btn_right.setIcon(R.mipmap.icon_friend_circle_photo_delete);
                btn_right.setVisible(bDelete);
            }
            mAppBarLayout = (AppBarLayout) findViewById(R.id.mAppBarLayout);
            mToolbar = (MyToolbar) findViewById(com.xsf.zxing.R.id.mToolbar);
            txt_title = (TextView) findViewById(R.id.txt_title);
            mViewPager = (ViewPager) findViewById(R.id.viewpager);
            if (mToolbar != null)
            {
                setSupportActionBar(mToolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                if (txt_title != null && mViewPager != null && mImageViews != null)
                {
                    // Title is the 1-based position over the count, for example index 0 of 3
                    // thumbnails gives "1/3".
                    txt_title.setText((mCurrentItem + 1) + "/" + mImageViews.size());
                }
                mToolbar.setNavigationIcon(R.mipmap.app_btn_back_dark);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The toolbar arrow finishes directly and skips the exit animation.
                        finish();
                    }
                });
            }
            // Pages are created per thumbnail, not per URL; the thumbnail's drawable serves as the
            // Glide placeholder, so a page shows the small image until the full one arrives.
            mPhotoViews = new ArrayList<>();
            for (int i = 0; i < mImageViews.size(); i++)
            {
                mPhotoViews.add((DragPhotoView) View.inflate(this, R.layout.item_viewpager, null));
                // Records the page's index in the caller's list so that after deletions
                // mRemovedPostions still reports positions the caller understands.
                mPhotoViews.get(i).setmStartPostion(i);
                if (mUrls.size() > i)
                {
                    Glide.with(this).load(mUrls.get(i)).apply(new RequestOptions().placeholder(mImageViews.get(i).getDrawable()))
                            .into(mPhotoViews.get(i));
                }
                mPhotoViews.get(i).setOnTapListener(new DragPhotoView.OnTapListener()
                {
                    @Override
                    public void onTap(DragPhotoView view)
                    {
                        // A tap that follows a long press is ignored while its dialog is flagged.
                        if (isLongClick)
                        {
                            return;
                        }
                        if (mAppBarLayout != null)
                        {
                            mAppBarLayout.setVisibility(View.GONE);
                        }
                        finishWithAnimation();
                    }
                });
                mPhotoViews.get(i).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mAppBarLayout != null)
                        {
                            mAppBarLayout.setVisibility(View.GONE);
                        }
                        finishWithAnimation();
                    }
                });
                // The view reports its drag offset and size when the user lets go of a drag;
                // performExitAnimation continues from there to the thumbnail.
                mPhotoViews.get(i).setOnExitListener(new DragPhotoView.OnExitListener()
                {
                    @Override
                    public void onExit(DragPhotoView view, float translateX, float translateY, float w, float h)
                    {
                        if (mAppBarLayout != null)
                        {
                            mAppBarLayout.setVisibility(View.GONE);
                        }
                        performExitAnimation(view, translateX, translateY, w, h);
                    }
                });
                // Copy of i for use inside the listener.
                int p = i;
                mPhotoViews.get(i).setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {

                        // Opens the action dialog only while isTouchEvent() is false; returning
                        // false leaves the long click unconsumed.
                        if (mPhotoViews.get(p) != null && !mPhotoViews.get(p).isTouchEvent())
                        {

                            isLongClick = true;
                            showWatchPictureAction();
                        }
                        return false;
                    }
                });
            }


            // The adapter hands out the prebuilt views from mPhotoViews; the count comes from
            // mImageViews, and the delete action shrinks both lists together.
            mViewPager.setAdapter(new PagerAdapter()
            {
                @Override
                public int getCount()
                {
                    return mImageViews != null ? mImageViews.size() : 0;
                }

                @Override
                public boolean isViewFromObject(View view, Object object)
                {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position)
                {
                    if (mPhotoViews != null && mPhotoViews.size() > position)
                    {
                        container.addView(mPhotoViews.get(position));
                        return mPhotoViews.get(position);
                    }
                    else
                    {
                        return null;
                    }
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object)
                {
                    if (object instanceof View)
                    {
                        container.removeView((View) object);
                    }
                }

                // POSITION_NONE makes notifyDataSetChanged after a deletion rebuild every page
                // rather than keep views at stale positions.
                @Override
                public int getItemPosition(Object object)
                {
                    return POSITION_NONE;
                }
            });
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2)
                {
                }

                @Override
                public void onPageSelected(int arg0)
                {
                    mCurrentItem = arg0;
                    // A new page may hold a different image, so the previous QR outcome is dropped
                    // and the next long press scans again.
                    result = null;
                    hascode = false;
                    if (txt_title != null && mViewPager != null && mImageViews != null)
                    {
                        txt_title.setText((mCurrentItem + 1) + "/" + mImageViews.size());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int arg0)
                {
                }
            });
            // Selects the starting page before layout, so the listener below measures the right
            // page.
            mViewPager.setCurrentItem(mCurrentItem);
            mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Removed at once so later layout passes do not rerun the enter animation.
                    mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // For example a thumbnail at left 100 with width 200 gives center x 200; the
                    // integer halving drops odd remainders.
                    mOriginCenterX = mOriginLeft + mOriginWidth / 2;
                    mOriginCenterY = mOriginTop + mOriginHeight / 2;


                    int[] location = new int[2];

                    DragPhotoView view = mPhotoViews.get(mCurrentItem);

                    view.getLocationOnScreen(location);

                    mTargetHeight = view.getHeight();
                    mTargetWidth = view.getWidth();

                    // Float division because mTargetWidth is a float; for example 270 / 1080 =
                    // 0.25. A page still measured at width 0 would give an infinite ratio.
                    mScaleX = mOriginWidth / mTargetWidth;

                    mScaleY = mOriginHeight / mTargetHeight;

                    float mTargetCenterX = location[0] + mTargetWidth / 2;
                    float mTargetCenterY = location[1] + mTargetHeight / 2;

                    // Distance from the page center to the thumbnail center; for example a
                    // thumbnail center of 200 and a page center of 540 give -340.
                    mTranslationX = mOriginCenterX - mTargetCenterX;

                    mTranslationY = mOriginCenterY - mTargetCenterY;


                    // Places the page exactly over the thumbnail before the first frame is drawn,
                    // so the enter animation appears to grow out of it.
                    view.setTranslationX(mTranslationX);
                    view.setTranslationY(mTranslationY);

                    view.setScaleX(mScaleX);
                    view.setScaleY(mScaleY);

                    performEnterAnimation();
                    for (int i = 0; i < mPhotoViews.size(); i++)
                    {
                        // Every page gets the horizontal ratio as its minimum scale, including
                        // pages whose thumbnails differ in size.
                        mPhotoViews.get(i).setMinScale(mScaleX);
                    }

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前Activity是不是透明或者浮动方式启动的
     */
    private boolean isTranslucentOrFloating()
    {
        // Reads the internal Window styleable array and calls the hidden
        // ActivityInfo.isTranslucentOrFloating through reflection; any failure leaves the result
        // false, which makes onCreate force portrait.
        boolean isTranslucentOrFloating = false;
        try
        {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * 通过反射将当前Activity的屏幕方向设为未指定
     */
    private boolean fixOrientation()
    {
        // Writes SCREEN_ORIENTATION_UNSPECIFIED into the private mActivityInfo of Activity;
        // returns true when the reflection succeeds and false after printing any exception.
        try
        {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 进入动画
     */
    private void performEnterAnimation()
    {
        // Animates the current page from the position and scale set in the layout listener back to
        // x 0, y 0 and scale 1 over 300 ms, with four animators started together.
        DragPhotoView view = mPhotoViews.get(mCurrentItem);
        ValueAnimator animator = ValueAnimator.ofFloat(view.getX(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                view.setX((Float) animation.getAnimatedValue());
                // The app bar is shown on the first X frame, so it appears as soon as the image
                // starts to grow.
                if (mAppBarLayout != null)
                {
                    mAppBarLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.setDuration(300);
        animator.start();

        ValueAnimator animatorY = ValueAnimator.ofFloat(view.getY(), 0);
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                view.setY((Float) animation.getAnimatedValue());
            }
        });
        animatorY.setDuration(300);
        animatorY.start();
        ValueAnimator animatorScaleY = ValueAnimator.ofFloat(mScaleY, 1.0f);
        animatorScaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                view.setScaleY((Float) animation.getAnimatedValue());
            }
        });
        animatorScaleY.setDuration(300);
        animatorScaleY.start();
        ValueAnimator animatorScaleX = ValueAnimator.ofFloat(mScaleX, 1.0f);
        animatorScaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                view.setScaleX((Float) animation.getAnimatedValue());
            }
        });
        animatorScaleX.setDuration(300);
        animatorScaleX.start();
    }

    /**
     * 设置退出动画
     */
    private void performExitAnimation(final DragPhotoView view, float translateX, float translateY, float w, float h)
    {
        // Called on the dragged view before its position is overwritten below.
        view.finishAnimationCallBack();

        // Turns the drag offset into the left edge of an image scaled by mScaleX around the page
        // center; for example width 1080, ratio 0.25 and translateX 50 give 50 + 540 - 135 = 455.
        float fromX = translateX + mTargetWidth / 2 - mTargetWidth * mScaleX / 2;

        float fromY = translateY + mTargetHeight / 2 - mTargetHeight * mScaleY / 2;

        view.setX(fromX);

        view.setY(fromY);

        // Center of a thumbnail-sized box whose left edge sits at the new X; with X 455 and
        // thumbnail width 270 this is 590, and a thumbnail center of 200 gives dX = -390.
        float curX = view.getX() + mOriginWidth / 2;

        float curY = view.getY() + mOriginHeight / 2;

        float dX = mOriginCenterX - curX;

        float dY = mOriginCenterY - curY;

        // Only position is animated here; the scale is left as the dragged view already has it.
        ValueAnimator animator = ValueAnimator.ofFloat(view.getX(), view.getX() + dX);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                view.setX((Float) animation.getAnimatedValue());
            }
        });
        animator.setDuration(300);
        animator.start();

        ValueAnimator animatorY = ValueAnimator.ofFloat(view.getY(), view.getY() + dY);
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                view.setY((Float) animation.getAnimatedValue());
            }
        });
        // Only the Y animator closes the activity; it has the same 300 ms duration as the X
        // animator, so both end together.
        animatorY.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                animation.removeAllListeners();//设置不能重复调用
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        animatorY.setDuration(300);
        animatorY.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // The menu holds the delete item; its icon and visibility are set in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.single_item_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.btn_right)
        {
            // Deletion happens only after the user confirms in the dialog.
            DialogUtils2.showConfirmDialog(this, "提示", "确定要删除吗？", "取消", "删除", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (mImageViews == null || mViewPager == null)
                    {
                        return;
                    }
                    // Uses the pager's own current index, which matches the position in both lists
                    // because they are removed from together.
                    int index = mViewPager.getCurrentItem();
                    mImageViews.remove(index);
                    if (mPhotoViews.get(index) != null)
                    {
                        // Stores the page's original index, not the current one, so the caller can
                        // map it to its own list.
                        mRemovedPostions.add(mPhotoViews.get(index).getmStartPostion());

                    }
                    mPhotoViews.remove(index);
                    // Deleting the last page closes the viewer at once without the exit animation.
                    if (mImageViews.isEmpty() || mPhotoViews.isEmpty())
                    {
                        finish();
                    }
                    else
                    {
                        if (mViewPager.getAdapter() != null)
                        {
                            mViewPager.getAdapter().notifyDataSetChanged();
                        }
                        if (txt_title != null && mImageViews != null)
                        {
                            // Title is refreshed from the pager index after the adapter rebuilt
                            // its pages.
                            txt_title.setText((mViewPager.getCurrentItem() + 1) + "/" + mImageViews.size());
                        }
                    }
                }
            });


        }


        // Every item, including the home arrow, also goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Caches the item so onCreate can reach it; visibility follows the "bDelete" extra.
        btn_right = menu.findItem(R.id.btn_right);
        if (btn_right != null)
        {
            btn_right.setIcon(R.mipmap.icon_friend_circle_photo_delete);
            btn_right.setVisible(bDelete);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        // Only non-empty lists are cleared and set to null; an empty list is left in place for the
        // next start to reuse.
        if (mImageViews != null && !mImageViews.isEmpty())
        {
            mImageViews.clear();
            mImageViews = null;
        }
        if (mUrls != null && !mUrls.isEmpty())
        {
            mUrls.clear();
            mUrls = null;
        }

        super.onDestroy();
    }


    /**
     * Scans a bitmap for a QR code on a new thread: ARGB pixels go into an RGBLuminanceSource,
     * then a HybridBinarizer and a QRCodeReader with a UTF-8 hint. A 1080 x 1920 bitmap needs an
     * int array of about 2 million entries. On success the QR item is added to the dialog, which
     * is shown again.
     */
    protected void scanningImage(final Bitmap image)
    {
        if (image == null || image.isRecycled())
        {
            return;
        }

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
                hints.put(DecodeHintType.CHARACTER_SET, "UTF-8"); //设置二维码内容的编码

                int[] intArray = new int[image.getWidth() * image.getHeight()];
                //copy pixel data from the Bitmap into the 'intArray' array
                image.getPixels(intArray, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

                RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), intArray);
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                QRCodeReader reader = new QRCodeReader();
                // The field is cleared first, so each of the three ZXing exceptions leaves it null
                // and hascode ends false.
                result = null;
                try
                {
                    result = reader.decode(bitmap, hints);
                }
                catch (NotFoundException e)
                {
                    LogUtil.e("aaa", "NotFoundException");
                }
                catch (ChecksumException e)
                {
                    LogUtil.e("aaa", "ChecksumException");
                }
                catch (FormatException e)
                {
                    LogUtil.e("aaa", "FormatException");
                }
                if (result != null)
                {
                    hascode = true;
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Added on the UI thread because the dialog is a view; the save item
                            // added earlier stays first.
                            alertDialog.addItem("识别二维码", new CustomAlertDialog.onSeparateItemClickListener()
                            {
                                @Override
                                public void onClick()
                                {
                                    resultTo(result.getText());
                                }
                            });
                            alertDialog.show();
                        }
                    });

                }
                else
                {
                    hascode = false;
                }
            }
        }).start();

    }

    /**
     * Decodes the file twice: first only its bounds, then at a sample size of height / 400
     * truncated, at least 1. For example a height of 1920 gives 4, and a height of 300 gives 0,
     * which becomes 1. BitmapFactory rounds the sample size down to a power of two. The outcome is
     * stored in result as well as returned.
     */
    protected Result scanningImage(String path)
    {
        if (TextUtils.isEmpty(path))
        {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8"); //设置二维码内容的编码
        //获取到待解析的图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;  //只解码出尺寸
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false; //解码全部
        //获取尺寸计算采样率后，再次获取全部信息
        int be = (int) (options.outHeight / (float) 400); //以高度400为基准计算采样率
        if (be <= 0)
        {
            be = 1;
        }
        options.inSampleSize = be;
        Bitmap image = BitmapFactory.decodeFile(path, options);
        if (image == null)
        {
            // An unreadable file clears the shared result as well as returning null.
            result = null;
            return null;
        }
        int[] intArray = new int[image.getWidth() * image.getHeight()];
        //copy pixel data from the Bitmap into the 'intArray' array
        image.getPixels(intArray, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), intArray);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();

        try
        {
            result = reader.decode(bitmap, hints);
            return result;
        }
        catch (NotFoundException e)
        {
            LogUtil.e("aaa", "NotFoundException");
            // On a decode exception the field is not reassigned, so whatever it already held is
            // returned.
            return result;
        }
        catch (ChecksumException e)
        {
            LogUtil.e("aaa", "ChecksumException");
            return result;
        }
        catch (FormatException e)
        {
            LogUtil.e("aaa", "FormatException");
            return result;
        }


    }

    /**
     * Text holding "launchApp", "?mobid=" and "&p=" is handled as an in-app code: the text is
     * split on "&", and for a segment such as "p=abc" the part after the last "=" ("abc") is
     * decrypted with AppConfig.QR_PARAMS_KEY and parsed as JSON. Any other text is opened as a URL
     * in X5WebViewActivity.
     */
    private void resultTo(String result)
    {
        if (result.contains("launchApp") && result.contains("?mobid=") && result.contains("&p="))
        {
            String[] str = result.split("&");
            if (str != null && str.length > 0)
            {
                for (String string : str)
                {
                    if (string.startsWith("p="))
                    {
                        String[] gt = string.split("=");
                        if (gt != null && gt.length > 0)
                        {
                            String p = gt[gt.length - 1];
                            if (!TextUtils.isEmpty(p))
                            {
                                String decrypted = "";
                                try
                                {
                                    decrypted = InnerAES.decrypt(p, AppConfig.QR_PARAMS_KEY, "UTF-8");
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    decrypted = "";
                                }
                                // A failed or empty decryption returns without any message to the
                                // user.
                                if (TextUtils.isEmpty(decrypted))
                                {
                                    return;
                                }
                                JSONObject jsonObject = null;
                                try
                                {
                                    jsonObject = new JSONObject(decrypted);
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                                if (jsonObject != null)
                                {
                                    if (jsonObject.opt("tag") != null)
                                    {
                                        // uid stays empty when the JSON has no "id", so a tag of
                                        // "0" without an id still opens UserDataActivity with an
                                        // empty string; an id that is present but empty returns
                                        // instead.
                                        String uid = "";
                                        if (jsonObject.opt("id") != null)
                                        {
                                            uid = jsonObject.opt("id").toString();
                                            if (TextUtils.isEmpty(uid))
                                            {
                                                return;
                                            }
                                        }
                                        String tag = jsonObject.opt("tag").toString();
                                        switch (tag)
                                        {
                                            case "0":
                                                // Only tag "0" leads anywhere; "1" and any other tag
                                                // do nothing.
                                                UserDataActivity.startAction(this, uid);
                                                break;
                                            case "1":
                                                break;
                                        }
                                    }
                                }
                                else
                                {
                                    // Shown only when the decrypted text is not valid JSON.
                                    ToastUtils.show("无效的二维码");
                                }

                            }
                        }
                    }
                }
            }
        }
        else
        {
            Intent intent = new Intent(this, X5WebViewActivity.class);
            intent.putExtra("url", result);
            // SINGLE_TOP reuses a web view already on top of the task instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * A second long press while the dialog is open just closes it. Otherwise the items are
     * rebuilt: save always, then QR recognition if a code is already known; if no code is known
     * yet, the dialog is shown and a scan starts that may add the QR item later.
     */
    protected void showWatchPictureAction()
    {
        if (alertDialog.isShowing())
        {
            alertDialog.dismiss();
            return;
        }

        alertDialog.clearData();


        String path = mUrls.get(mCurrentItem);
        if (TextUtils.isEmpty(path))
        {
            return;
        }
        if (!TextUtils.isEmpty(path))
        {
            String title = getString(R.string.save_to_device);
            alertDialog.addItem(title, new CustomAlertDialog.onSeparateItemClickListener()
            {
                @Override
                public void onClick()
                {
                    if (mPhotoViews.get(mCurrentItem) != null)
                    {

                        // Quality 0 is DRAWING_CACHE_QUALITY_AUTO; the cached bitmap is what gets
                        // saved, so it holds the page as drawn, not the original file.
                        mPhotoViews.get(mCurrentItem).setDrawingCacheEnabled(true);
                        mPhotoViews.get(mCurrentItem).setDrawingCacheQuality(0);
                        saveImage(mPhotoViews.get(mCurrentItem).getDrawingCache(true));
                    }


                }
            });
        }
        if (result != null && hascode)
        {
            alertDialog.addItem("识别二维码", new CustomAlertDialog.onSeparateItemClickListener()
            {
                @Override
                public void onClick()
                {
                    resultTo(result.getText());
                }
            });
            alertDialog.show();
        }
        else if (!hascode)
        {
            alertDialog.show();
            // A dot in the last path segment, as in ".../a.jpg", leads to a scan of the rendered
            // page; a path without one leads to a screenshot written to a file that is then
            // scanned.
            if (path.split("/")[path.split("/").length - 1].contains("."))
            {
                if (mPhotoViews.get(mCurrentItem) != null)
                {
                    mPhotoViews.get(mCurrentItem).setDrawingCacheEnabled(true);
                    mPhotoViews.get(mCurrentItem).setDrawingCacheQuality(0);
                    scanningImage(mPhotoViews.get(mCurrentItem).getDrawingCache(true));
                }
            }
            else
            {
                saveCurrentImage();
            }
        }

    }

    /**
     * Inserts the bitmap into MediaStore with an empty title and description; on success it asks
     * for a media scan, shows a toast, frees the page's drawing cache and recycles the bitmap. A
     * null bitmap or a null insert result only shows the failure toast.
     */
    private void saveImage(Bitmap bitmap)
    {

        String saveImageUrl;
        saveImageUrl = null;
        if (bitmap != null)
        {
            //保存图片到相册
            saveImageUrl = MediaStore.Images.Media.insertImage(getContentResolver(),
                    //图片的Bitmap格式
                    bitmap,
                    //图片的标题
                    "",
                    //图片的描述
                    "");
        }

        //最后通知图库更新
        if (!TextUtils.isEmpty(saveImageUrl))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {

                // On API 19 and later the content URI string returned by insertImage goes straight
                // to MediaScannerConnection.
                MediaScannerConnection.scanFile(this, new String[]{saveImageUrl}, null, null);
            }
            else
            {


                Intent intent;
                if (TextUtils.isEmpty(saveImageUrl))
                {
                    intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                    intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                    intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                }
                else
                {
                    intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.parse(saveImageUrl));

                }
                sendBroadcast(intent);
            }

            ToastUtils.show("图片已经成功保存至相册");
            if (mPhotoViews.get(mCurrentItem) != null)
            {
                mPhotoViews.get(mCurrentItem).destroyDrawingCache();
            }

            if (bitmap != null)
            {
                bitmap.recycle();
            }
        }
        else
        {

            ToastUtils.show("保存失败！");
        }
    }

    /**
     * On a new thread, captures the window's root view through its drawing cache, writes it as a
     * PNG under "screen" in external storage named by the current time, then decodes that file for
     * a QR code. Nothing happens when external storage is not mounted, and any exception is only
     * printed.
     */
    private void saveCurrentImage()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Bitmap.createBitmap(getWindow().getDecorView().getRootView().getWidth(), getWindow().getDecorView().getRootView().getHeight(), Bitmap.Config.ARGB_8888);
                    View view = getWindow().getDecorView().getRootView();
                    view.setDrawingCacheEnabled(true);
                    Bitmap bitmap = view.getDrawingCache();
                    SimpleDateFormat sf = new SimpleDateFormat("yyyymmddhhmmss");
                    String fileName = sf.format(new Date());
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                    {//判断SD卡是否已挂载
                        String storage = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "screen";

                        File dirFile = new File(storage, fileName + ".png");  //新建文件

                        // Creates the parent folders and the empty file when they are missing; an
                        // IOException here is printed and the write below is still attempted.
                        if (!dirFile.exists())
                        {               //判断文件是否存在

                            dirFile.getParentFile().mkdirs();
                            try
                            {
                                dirFile.createNewFile();    //新建文件
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        FileOutputStream out;
                        try
                        {
                            out = new FileOutputStream(dirFile);
                            // A null or recycled capture leaves the file empty, and the scan below
                            // then finds no code.
                            if (bitmap != null && !bitmap.isRecycled())
                            {
                                // 第一个参数 图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：输出流
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                            }
                            out.flush();
                            out.close();

                        }
                        catch (FileNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }


                        // Rebuilt from the same parts as dirFile, so it points at the file just
                        // written.
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "screen" + File.separator + fileName + ".png";
                        result = scanningImage(path);
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Runs on the UI thread because it changes the dialog; a found
                                // code adds the QR item and shows the dialog again, otherwise
                                // hascode is reset to false.
                                if (result != null)
                                {
                                    hascode = true;
                                    alertDialog.addItem("识别二维码", new CustomAlertDialog.onSeparateItemClickListener()
                                    {
                                        @Override
                                        public void onClick()
                                        {
                                            if (result != null)
                                            {
                                                resultTo(result.getText());
                                            }
                                        }
                                    });
                                    alertDialog.show();
                                }
                                else
                                {
                                    hascode = false;
                                }
                            }
                        });

                        // Turns the root view's drawing cache off again once the capture has been
                        // written and scanned.
                        view.setDrawingCacheEnabled(false);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
