/*
 * Counts down the SMS code cooldown one second at a time and keeps its end time per view class in
 * a static map. A presenter recreated for the same view class therefore resumes the remaining time
 * instead of starting over. startSmsCodeCoolTimer reports the start value at once, then a Timer
 * reports it again each second while the stored end time is refreshed. isCooling and onCreate read
 * the same map.
 */
package com.fenretix.sdk.wepay.features;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.platform.mvp.BasePresenter;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Consumer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SmsAuthCodeCoolTimePresenter extends BasePresenter implements SmsAuthCodeCoolTimePresenterApi {

    private int mCoolTime;
    private Timer mTimer;

    @Override
    public void disposeTimer() {
        ObjectX.safeRun(mTimer, Timer::cancel);
        CACHE.remove(getViewAPI().getClass());
    }

    @Override
    public boolean isCooling() {
        var bo = CACHE.get(getViewAPI().getClass());
        // Example: with 500 ms left, remainTime() is 0, so this reports not cooling even though
        // the end time is still ahead.
        return bo != null && bo.remainTimeMillis() > -1 && bo.remainTime() > 0;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        var bo = CACHE.get(getViewAPI().getClass());
        // Drops an entry whose end time has passed, so a later start begins from the default.
        if (bo != null && bo.remainTimeMillis() < 0) {
            CACHE.remove(getViewAPI().getClass());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObjectX.safeRun(mTimer, Timer::cancel);
    }

    @Override
    public void startSmsCodeCoolTimer(Consumer<Integer> callback) {
        var coolTimeBo = CACHE.get(getViewAPI().getClass());
        // An expired entry still yields DEFAULT, because remainTime() falls back to 60 once the
        // end time is past.
        mCoolTime = coolTimeBo != null ? coolTimeBo.remainTime() : CoolTimeBo.DEFAULT;

        var startBo = CoolTimeBo.start(mCoolTime);
        CACHE.put(getViewAPI().getClass(), startBo);

        callback.accept(mCoolTime);

        ObjectX.safeRun(mTimer, Timer::cancel);
        mTimer = new Timer();
        // Runs on the Timer's own thread, first with no delay and then every second, so the
        // callback gets the start value twice and is not on the main thread. Example: from 3 it
        // receives 3, 3, 2, 1, 0, and the timer is cancelled on the 0 tick.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mCoolTime == 0) {
                    ObjectX.safeRun(mTimer, Timer::cancel);
                }
                callback.accept(mCoolTime);

                synchronized (CACHE) {
                    var startBo = CoolTimeBo.start(mCoolTime);
                    CACHE.put(getViewAPI().getClass(), startBo);
                }

                mCoolTime = mCoolTime - 1;
            }
        }, 0, TimeUnit.SECONDS.toMillis(1));
    }


    public static class CoolTimeBo implements Serializable {
        private static final int DEFAULT = 60;
        private final long terminalTime;

        private CoolTimeBo(long terminalTime) {
            this.terminalTime = terminalTime;
        }

        public static CoolTimeBo start(int coolTime) {
            return new CoolTimeBo(System.currentTimeMillis() + coolTime * 1000L);
        }

        public int remainTime() {
            var time = remainTimeMillis();
            // Whole seconds, truncated: 1999 ms left gives 1.
            return time > -1 ? (int) (time / 1000) : DEFAULT;
        }

        public long remainTimeMillis() {
            return this.terminalTime - System.currentTimeMillis();
        }
    }

    /**
     * Keyed by view class, so all presenters of the same view share one cooldown.
     */
    private static final Map<Class<?>, CoolTimeBo> CACHE = new HashMap<>();
}
