package com.velsanor.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.contact.ContactsListNewFragment;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationListFragment;
import com.velsanor.talk.ui.main.fragment.FoundNewFragment;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.member.activity.LoginRegisterActivity;
import com.velsanor.talk.ui.personal.fragment.PersonalFragment;
import com.velsanor.talk.ui.request.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start from its launcher: the first start asks for consent on the login screen (agreeing
 * stays there); a start with a saved login goes on to the main screen, whose four tabs each open
 * their fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * With no consent saved, the consent dialog shows over the login screen and nothing else is
     * started.
     */
    @Test
    public void firstStartAsksForConsentOnTheLoginScreen() {
        AppTestSupport.startServers();
        LoginRegisterActivity activity = AppTestSupport.launch();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(consent);
        assertTrue(consent.isShowing());
        assertNotNull(activity.findViewById(R.id.et_phone));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // both buttons show; agreeing keeps the consent and leaves the user on the login screen
        assertEquals(View.VISIBLE, consent.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // The positive button agrees. It must close the dialog, save the agreement and leave the
        // login screen open.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effects are posted to the main looper, so it runs before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(consent.isShowing());
        assertTrue(AppPreferences.isServiceAgreementState());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savedLoginStartsTheMainScreenWithItsTabs() {
        AppTestSupport.loggedIn("13800000001");
        // Consent is saved as if given earlier, so the launch does not stop at the consent dialog.
        AppPreferences.setServiceAgreementState(true);
        LoginRegisterActivity login = AppTestSupport.launch();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // The main screen is built from the very intent the login screen started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("消息", ((TextView) main.findViewById(R.id.tv_tab_message)).getText().toString());
        assertEquals("通讯录", ((TextView) main.findViewById(R.id.tv_tab_contact)).getText().toString());
        assertEquals("发现", ((TextView) main.findViewById(R.id.tv_tab_found)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tv_tab_mine)).getText().toString());
        assertTrue(main.findViewById(R.id.tv_tab_message).isSelected());
        // Tab fragments are tagged "tab" plus their index, 0 to 3; the message tab starts
        // selected.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0") instanceof ConversationListFragment);
        int[] tabs = {R.id.tv_tab_contact, R.id.tv_tab_found, R.id.tv_tab_mine};
        Class<?>[] fragments = {ContactsListNewFragment.class, FoundNewFragment.class, PersonalFragment.class};
        // Tabs 1 to 3 are clicked in order; each must be selected and its fragment, found by tag
        // tab(i+1), visible.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(main.findViewById(tabs[i]).isSelected());
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag("tab" + (i + 1));
            assertTrue(fragments[i].isInstance(shown));
            assertTrue(shown.isVisible());
        }
    }
}
