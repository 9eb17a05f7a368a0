package com.velsanor.talk.ad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.Fragment;

import com.velsanor.talk.AppTestSupport;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.request.AppPreferences;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.AdTestSupport;
import com.zj.zjsdkplug.internal.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's content video screen after the app's start (which starts the ad host on the cached config):
 * it asks the ad host for its content video slot, and the plug-in's Kuaishou content page (stand-in)
 * opens and plays in the screen's video container.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoContentActivityTest {

    @Test
    public void contentVideoOpensInTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The config is cached before launch, so the ad host the start brings up reads this slot
        // from the cache.
        AdTestSupport.cacheConfig(app, "YOUR_AD_APP_ID", AdTestSupport.slot("YOUR_AD_POSITION_ID", 8, "5001", 1, "{}"));
        AppPreferences.setServiceAgreementState(true);
        AppTestSupport.launch();
        assertNotNull("the app's start starts the ad host", ZjSdk.getAdApi());
        // The ad host loads config on its own threads, so the screen opens only once the slot's
        // pair reports 3.
        AdTestSupport.await(() -> ConfigManager.getInstance().getAdPair(8, "YOUR_AD_POSITION_ID").first == 3, 15000);

        VideoContentActivity screen = Robolectric.buildActivity(VideoContentActivity.class).setup().get();
        assertNotNull("bound by ButterKnife", screen.video_container);
        // isFinishing ends the wait at once, so a screen that closes fails on the next assert
        // instead of timing out.
        AdTestSupport.await(() -> screen.getSupportFragmentManager().findFragmentById(R.id.video_container) != null
                || screen.isFinishing(), 15000);
        Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.video_container);
        assertNotNull("the content page is in the video container", page);
        // The page's view is made after it is added, so it is awaited separately.
        AdTestSupport.await(() -> page.getView() != null, 5000);
        assertTrue("the page shows the feed", page.getView() != null);
    }
}
