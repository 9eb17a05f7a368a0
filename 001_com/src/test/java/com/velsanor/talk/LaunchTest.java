package com.velsanor.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationListFragment;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.member.activity.LoginRegisterActivity;
import com.velsanor.talk.ui.request.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start from its launcher: the first start asks for consent on the login screen; a start
 * with a saved login goes on to the main screen and its four tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static LoginRegisterActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, LoginRegisterActivity.class.getName());
        return Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
    }

    @Test
    public void firstStartAsksForConsentOnTheLoginScreen() {
        AppTestSupport.startServers();
        LoginRegisterActivity activity = launch();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(consent);
        assertTrue(consent.isShowing());
        assertNotNull(activity.findViewById(R.id.et_phone));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void savedLoginStartsTheMainScreenWithItsTabs() {
        AppTestSupport.loggedIn("13800000001");
        AppPreferences.setServiceAgreementState(true);
        LoginRegisterActivity login = launch();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("消息", ((TextView) main.findViewById(R.id.tv_tab_message)).getText().toString());
        assertEquals("通讯录", ((TextView) main.findViewById(R.id.tv_tab_contact)).getText().toString());
        assertEquals("发现", ((TextView) main.findViewById(R.id.tv_tab_found)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tv_tab_mine)).getText().toString());
        assertTrue(main.findViewById(R.id.tv_tab_message).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0") instanceof ConversationListFragment);
        main.findViewById(R.id.tv_tab_mine).performClick();
        assertTrue(main.findViewById(R.id.tv_tab_mine).isSelected());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("tab3"));
    }
}
