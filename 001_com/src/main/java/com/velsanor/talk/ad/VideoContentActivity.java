/*
 * Screen that loads a content video ad and shows it in the video_container view behind a
 * transparent status bar. Loading starts in initView. On success the ad gets the shared
 * interaction listener and is shown; any load or display error appears as a code-message toast
 * before the screen closes.
 */
package com.velsanor.talk.ad;

import android.widget.FrameLayout;

import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjContentVideo;

public class VideoContentActivity extends BaseActivity {

    /** The view the content video page goes into (set by the view binding). */
    FrameLayout video_container;

    /**
     * Only the display-error callback acts; page and playback events are received but ignored.
     */
    private ZjContentVideo.InteractionListener mInteractionListener = new ZjContentVideo.InteractionListener() {
        @Override
        public void onPageEnter() {
        }

        @Override
        public void onPageLeave() {

        }

        @Override
        public void onVideoStart(ZjContentVideo.ContentItem contentItem) {
        }

        @Override
        public void onVideoResume(ZjContentVideo.ContentItem contentItem) {
        }

        @Override
        public void onVideoPaused(ZjContentVideo.ContentItem contentItem) {
        }

        @Override
        public void onVideoCompleted(ZjContentVideo.ContentItem contentItem) {
        }

        @Override
        public void onVideoError(ZjContentVideo.ContentItem contentItem, int i, int i1) {

        }

        @Override
        public void onZjAdShowError(ZjAdError zjAdError) {
            // Closing the screen here means a failed ad leaves no empty page behind.
            ToastUtils.showShort(zjAdError.getErrorCode() + "-" + zjAdError.getErrorMsg());
            finish();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_content;
    }

    @Override
    public void initView() {
        // 沉浸式状态栏
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(false)
                .transparentBar()
                .init();
        ZjContentVideo contentVideo = new ZjContentVideo("YOUR_AD_POSITION_ID", new ZjContentVideo.LoadListener() {
            @Override
            public void onZjAdLoadError(ZjAdError zjAdError) {
                ToastUtils.showShort(zjAdError.getErrorCode() + "-" + zjAdError.getErrorMsg());
                finish();
            }

            @Override
            public void onZjAdLoadSuccess(ZjContentVideo.ContentVideoAd contentVideoAd) {
                // The interaction listener is attached before showAd, so display errors from the
                // first show reach it.
                contentVideoAd.setInteractionListener(mInteractionListener);
                contentVideoAd.showAd(VideoContentActivity.this, R.id.video_container);
            }
        });
        // The request is sent here, and its results arrive through the load listener passed above.
        contentVideo.loadAd();
    }

    @Override
    public void initPresenter() {

    }
}
