package com.zj.zjsdkplug.internal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.zjsdkplug.internal.reward2.RewardConfig;

/**
 * The plug-in's own reward page: the reward's icon, title and description, a countdown of the
 * reward's value in seconds, and a close button shown when the page allows it. A tap opens the
 * reward's page (its path). Positions are in ms.
 */
public class RewardAdView extends FrameLayout {

    public interface InteractionListener {
        void onFailure(int errorCode, String message);

        void onPlayStart(int currentPosition);

        void onPlayProgress(int currentPosition);

        void onVideoEnd();

        void onAdDismiss();

        void onAdClick();

        void onClose();
    }

    private static final int TICK_MS = 250;

    private final RewardConfig config;
    private final TextView countdown;
    private final TextView closeButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InteractionListener listener;
    private int position;
    private boolean playing;
    private boolean ended;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            position += TICK_MS;
            countdown.setText(Math.max(0, (getRewardDuration() - position) / 1000) + "s");
            if (listener != null) {
                listener.onPlayProgress(position);
            }
            if (position >= getRewardDuration() && !ended) {
                ended = true;
                if (listener != null) {
                    listener.onVideoEnd();
                }
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public RewardAdView(Activity activity, boolean volumeOn, RewardConfig config, boolean reward) {
        super(activity);
        this.config = config;
        setBackgroundColor(Color.BLACK);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        if (config.iconRes > 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(config.iconRes);
            card.addView(icon);
        }
        card.addView(text(activity, config.title, 20));
        card.addView(text(activity, config.description, 14));
        card.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick();
            }
        });
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        countdown = text(activity, "", 14);
        addView(countdown, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        closeButton = text(activity, "关闭", 14);
        closeButton.setBackgroundColor(0x99000000);
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    private static TextView text(Activity activity, String s, int sp) {
        TextView t = new TextView(activity);
        t.setText(s);
        t.setTextColor(Color.WHITE);
        t.setTextSize(sp);
        t.setPadding(24, 16, 24, 16);
        return t;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void startPlay() {
        playing = true;
        if (listener != null) {
            listener.onPlayStart(position);
            listener.onAdDismiss();
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    public int getCurrentPosition() {
        return position;
    }

    public void seekTo(int position) {
        this.position = position;
    }

    /**
     * The reward's value, in seconds of watching.
     */
    public int getRewardDuration() {
        return config.value * 1000;
    }

    public int getSkipDuration() {
        return config.maxValue > 0 ? config.maxValue * 1000 : getRewardDuration();
    }

    public String getClickUrl() {
        return config.path;
    }

    public void showCloseButton() {
        closeButton.setVisibility(VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        playing = false;
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
