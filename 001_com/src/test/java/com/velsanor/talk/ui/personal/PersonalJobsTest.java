/*
 * Robolectric tests that drive the app's personal-area screens end to end: each step builds the
 * next activity from the intent the previous screen started, clicks its views, and polls with
 * waitFor until the backend's answer shows on screen, in a toast or in AccountEndpoints. The login
 * state in AppPreferences and ChatManager is shared across screens within a test, and each test
 * logs in under its own number. Where a job has no screen step the test can finish, it calls
 * TalkApi directly; the answer helper turns that callback into an AtomicReference that waitFor can
 * poll.
 */
package com.velsanor.talk.ui.personal;

import static com.velsanor.talk.AppTestSupport.loggedIn;
import static com.velsanor.talk.AppTestSupport.login;
import static com.velsanor.talk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.velsanor.server.AccountEndpoints;
import com.velsanor.talk.AppTestSupport;
import com.velsanor.talk.R;
import com.velsanor.talk.tencentfaceverify.bean.TencentUserVerifyEntity;
import com.velsanor.talk.ui.cancelaccount.CancelAccountConfirmActivity;
import com.velsanor.talk.ui.cancelaccount.CancelAccountGetVerifyCodeActivity;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.member.activity.ChangePhonePhysicalAuthActivity;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.personal.activity.ChangePhoneActivity;
import com.velsanor.talk.ui.personal.activity.ChangePhoneConfirmActivity;
import com.velsanor.talk.ui.personal.activity.CxAuthenticationStateActivity;
import com.velsanor.talk.ui.personal.activity.FavoritesActivity;
import com.velsanor.talk.ui.personal.activity.SafetyAndPrivacyActivity;
import com.velsanor.talk.ui.personal.activity.UserProfileEditItemActivity;
import com.velsanor.talk.ui.personal.activity.UserProfileSettingActivity;
import com.velsanor.talk.ui.personal.fragment.PersonalFragment;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.team.activity.FeedBackChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The personal jobs from their screens against the local backend: the personal tab shows the user,
 * the nickname is changed and shown, a chosen gender is shown after saving and reopening, a kept
 * message is listed and deleted, the phone number is changed with an SMS code (a wrong code refused;
 * the face step's SDK refuses its licence), typed feedback is sent, the account is cancelled and can
 * no longer log in.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    @Test
    public void personalTabShowsTheUserAndTheNewNickname() {
        loggedIn("13900002001");
        // from the app's start: the launcher screen with a saved login opens the main screen
        AppPreferences.setServiceAgreementState(true);
        AppTestSupport.launch();
        // The launcher queued a MainActivity start on the application; building from that same
        // intent reproduces the real launch path instead of opening the main screen directly.
        Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // The chat SDK's user id matches the saved account only once the chat login has finished,
        // so the tab is used only after that.
        waitFor(() -> AppPreferences.getAccount().equals(ChatManager.Instance().getUserId()));
        main.findViewById(R.id.tv_tab_mine).performClick();
        // The fragment may be added under the tag "tab3" after the click returns, so the test
        // waits before looking it up.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab3") != null);
        PersonalFragment mine = (PersonalFragment) main.getSupportFragmentManager().findFragmentByTag("tab3");
        TextView name = mine.getView().findViewById(R.id.head_title_name);
        TextView number = mine.getView().findViewById(R.id.head_detail_label);
        // Until a nickname is set, the header shows the phone number as the name; the text arrives
        // with the user data, so it is polled.
        waitFor(() -> "13900002001".contentEquals(name.getText()));
        waitFor(() -> number.getText().toString().endsWith(AppPreferences.getAccount()));

        mine.getView().findViewById(R.id.rl_user).performClick();
        Intent toProfile = shadowOf(main).getNextStartedActivity();
        UserProfileSettingActivity profile = Robolectric.buildActivity(UserProfileSettingActivity.class, toProfile).setup().get();
        profile.findViewById(R.id.nick_layout).performClick();
        // The profile screen starts the editor for a result; the two separately built activities
        // are not linked, so the result is handed back by hand below.
        ShadowActivity.IntentForResult toEdit = shadowOf(profile).getNextStartedActivityForResult();
        UserProfileEditItemActivity edit = Robolectric.buildActivity(UserProfileEditItemActivity.class, toEdit.intent).setup().get();
        ((EditText) edit.findViewById(R.id.edt_value)).setText("新昵称");
        edit.findViewById(R.id.btn_save).performClick();
        // The editor finishes only after the save is answered, so finishing means the new nickname
        // was accepted.
        waitFor(edit::isFinishing);
        // Delivering RESULT_OK makes the profile screen refresh its rows; without it the nick row
        // would keep the old value.
        shadowOf(profile).receiveResult(toEdit.intent, Activity.RESULT_OK, null);
        assertEquals("新昵称", ((TextView) profile.findViewById(R.id.nick_layout).findViewById(R.id.value)).getText().toString());

        // Calling onResume directly stands in for returning to the tab, which makes the fragment
        // load the user again and show the new name.
        mine.onResume();
        waitFor(() -> "新昵称".contentEquals(name.getText()));
    }

    @Test
    public void chosenGenderIsShownAfterSavingAndReopening() {
        loggedIn("13900002006");
        AppPreferences.setServiceAgreementState(true);
        AppTestSupport.launch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        waitFor(() -> AppPreferences.getAccount().equals(ChatManager.Instance().getUserId()));
        main.findViewById(R.id.tv_tab_mine).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab3") != null);
        main.getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(R.id.rl_user).performClick();
        Intent toProfile = shadowOf(main).getNextStartedActivity();
        UserProfileSettingActivity profile = Robolectric.buildActivity(UserProfileSettingActivity.class, toProfile).setup().get();
        profile.findViewById(R.id.gender_layout).performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(profile).getNextStartedActivityForResult();
        UserProfileEditItemActivity edit = Robolectric.buildActivity(UserProfileEditItemActivity.class, toEdit.intent).setup().get();
        ((RadioButton) edit.findViewById(R.id.rb_female)).setChecked(true);
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(edit::isFinishing);
        shadowOf(profile).receiveResult(toEdit.intent, Activity.RESULT_OK, null);
        String female = profile.getString(R.string.female);
        assertEquals(female, ((TextView) profile.findViewById(R.id.gender_layout).findViewById(R.id.value)).getText().toString());

        // A fresh profile screen from the same intent has no in-memory edits, so the female label
        // here proves the gender was stored, not just drawn.
        UserProfileSettingActivity again = Robolectric.buildActivity(UserProfileSettingActivity.class, toProfile).setup().get();
        assertEquals(female, ((TextView) again.findViewById(R.id.gender_layout).findViewById(R.id.value)).getText().toString());
    }

    @Test
    public void keptMessageIsListedAndDeleted() {
        loggedIn("13900002002");
        // what the chat screen's long-press "收藏" of a text message sends
        AtomicReference<String> kept = new AtomicReference<>();
        // The answer callback sets "ok" on success or the failure code, so the assertion below
        // reports the server's code when keeping fails.
        TalkApi.sendMessage("13900002009", "", "记得带伞", "", "", "", "", "m-1", "cx10009", "0", "", answer(kept));
        waitFor(() -> kept.get() != null);
        assertEquals("ok", kept.get());

        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().visible().get();
        RecyclerView list = favorites.findViewById(R.id.mRecyclerView_af);
        // The list is filled when the favourites request answers, so its size is polled rather
        // than read at once.
        waitFor(() -> favorites.getMData().size() == 1);
        assertEquals("记得带伞", favorites.getMData().get(0).getContent());
        // Measuring and laying out the list at 1080 by 1920 makes the RecyclerView create its row
        // views; without it getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performLongClick();
        // The long press shows a PopupWindow of actions; the application's shadow keeps the latest
        // one so its delete entry can be clicked.
        PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        actions.getContentView().findViewById(R.id.txt_lfcca_delete).performClick();
        // The local list empties only after the delete request succeeds.
        waitFor(() -> favorites.getMData().isEmpty());

        FavoritesActivity again = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        // Waiting for the list entity to be set means the server has answered, so an empty list
        // below is the server's state and not a page still loading.
        waitFor(() -> again.getMFavoritesListEntity() != null);
        assertTrue(again.getMData().isEmpty());
    }

    @Test
    public void typedFeedbackIsSent() {
        loggedIn("13900002005");
        FeedBackChooseActivity feedback = Robolectric.buildActivity(FeedBackChooseActivity.class).setup().get();
        ((RadioButton) feedback.findViewById(R.id.rb_feedback_advice)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.edt_feedback_content)).setText("希望支持夜间模式");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        // Submitting finishes the screen only on success, and the toast confirms which message the
        // app showed.
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.personal_feedback_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneIsChangedWithTheSmsCodeOfTheNewNumber() {
        loggedIn("13900002003");
        ChangePhoneActivity start = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        start.findViewById(R.id.btn_change_phone).performClick();
        // not a real-name user yet: the app asks for the real-name check first, then goes on
        // (the progress dialog shown meanwhile is an AlertDialog too)
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The positive button accepts going to the real-name check; the screen then starts it for
        // a result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek waits without taking the intent off the queue; the following get then takes it.
        waitFor(() -> shadowOf(start).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toAuth = shadowOf(start).getNextStartedActivityForResult();
        CxAuthenticationStateActivity auth = Robolectric.buildActivity(CxAuthenticationStateActivity.class, toAuth.intent).setup().get();
        ((EditText) auth.findViewById(R.id.edt_real_name)).setText("李明");
        ((EditText) auth.findViewById(R.id.edt_id_card)).setText("11010519491231002X");
        auth.findViewById(R.id.btn_submit).performClick();
        waitFor(auth::isFinishing);
        // Finishing the real-name check starts the confirm screen itself, which shows the change
        // goes on after the check.
        Intent toConfirm = shadowOf(auth).getNextStartedActivity();
        assertEquals(ChangePhoneConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());

        // Clearing the queued starts makes the null check after the wrong code see only starts
        // made by the confirm screen, not ones left from earlier steps.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ChangePhoneConfirmActivity confirm = Robolectric.buildActivity(ChangePhoneConfirmActivity.class, toConfirm).setup().get();
        ((EditText) confirm.findViewById(R.id.edt_acpc_phone)).setText("13900002103");
        confirm.findViewById(R.id.txt_acpc_code).performClick();
        // Tapping the code text asks the backend to send an SMS, and AccountEndpoints records the
        // last code per number.
        waitFor(() -> AccountEndpoints.lastSmsCode("13900002103") != null);
        String code = AccountEndpoints.lastSmsCode("13900002103");
        ((EditText) confirm.findViewById(R.id.edt_acpc_code)).setText(code.equals("000000") ? "111111" : "000000");
        confirm.findViewById(R.id.btn_commit_change_phone).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code starts no next screen.
        assertNull(shadowOf(confirm).getNextStartedActivity());

        ((EditText) confirm.findViewById(R.id.edt_acpc_code)).setText(code);
        confirm.findViewById(R.id.btn_commit_change_phone).performClick();
        // With the right code the confirm screen moves on to the face step.
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent toFace = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ChangePhonePhysicalAuthActivity.class.getName(), toFace.getComponent().getClassName());

        // the face step's button runs the face SDK, whose stand-in refuses the licence: the screen says so
        ChangePhonePhysicalAuthActivity face = Robolectric.buildActivity(ChangePhonePhysicalAuthActivity.class, toFace).setup().get();
        face.findViewById(R.id.btn_face_auth).performClick();
        waitFor(() -> "licence为空".equals(ShadowToast.getTextOfLatestToast()));
        // so the face page cannot pass here; the change is confirmed with the token of the face check,
        // as the app does once the SDK reports a pass
        String faceId = new Gson().fromJson(toFace.getStringExtra("mToken"), TencentUserVerifyEntity.class).getResultData().getFaceId();
        AtomicReference<String> confirmed = new AtomicReference<>();
        TalkApi.verifyFace(faceId, "1", answer(confirmed));
        waitFor(() -> confirmed.get() != null);
        assertEquals("ok", confirmed.get());
        // After the change the old number no longer logs in and returns "10001", while the new
        // number logs in.
        assertEquals("10001", login("13900002003"));
        assertEquals("ok", login("13900002103"));
    }

    @Test
    public void cancelledAccountCanNoLongerLogIn() {
        // the chat SDK is set up as the launcher sets it up (cancelling disconnects it)
        AppTestSupport.initChat();
        loggedIn("13900002004");
        SafetyAndPrivacyActivity safety = Robolectric.buildActivity(SafetyAndPrivacyActivity.class).setup().get();
        safety.findViewById(R.id.txt_safety_cancel_account).performClick();
        CancelAccountConfirmActivity confirm = Robolectric.buildActivity(CancelAccountConfirmActivity.class,
                shadowOf(safety).getNextStartedActivity()).setup().get();
        // With the agreement box unticked the cancel button starts nothing; ticking it lets the
        // same button open the verify step.
        confirm.findViewById(R.id.bt_cancle_account).performClick();
        assertNull(shadowOf(confirm).getNextStartedActivity());
        confirm.findViewById(R.id.checkbox).performClick();
        confirm.findViewById(R.id.bt_cancle_account).performClick();

        CancelAccountGetVerifyCodeActivity verify = Robolectric.buildActivity(CancelAccountGetVerifyCodeActivity.class,
                shadowOf(confirm).getNextStartedActivity()).setup().get();
        // The verify screen requests the SMS when it opens, so the code is awaited before it is
        // typed.
        waitFor(() -> AccountEndpoints.lastSmsCode("13900002004") != null);
        ((EditText) verify.findViewById(R.id.passwordView)).setText(AccountEndpoints.lastSmsCode("13900002004"));
        // Typing the full code leads to a confirming AlertDialog; progress dialogs are skipped
        // because they are AlertDialogs too.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog the negative button is the one that carries out the cancellation, after
        // which the screen finishes.
        sure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(verify::isFinishing);
        // The cancelled number now fails login with "10001".
        assertEquals("10001", login("13900002004"));
    }

    /**
     * Bridges an AccountApi callback to a value a waiting test can poll: null while pending, "ok"
     * on success, the failure code otherwise.
     */
    private static AccountApi.ResultCallback<String> answer(AtomicReference<String> result) {
        return new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                result.set("ok");
            }

            @Override
            public void onFailed(String code, String msg) {
                // Keeping the code rather than the message lets callers compare directly against
                // "ok" and show the server's code on failure.
                result.set(code);
            }
        };
    }

    @Test
    public void theAccountNumberRowOfTheProfileTakesTaps() {
        loggedIn("13900002007");
        AppPreferences.setServiceAgreementState(true);
        AppTestSupport.launch();
        Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        waitFor(() -> AppPreferences.getAccount().equals(ChatManager.Instance().getUserId()));
        // The profile screen is opened directly with the account extra, as the row tap in the main
        // screen would pass it.
        Intent toProfile = new Intent(RuntimeEnvironment.getApplication(), UserProfileSettingActivity.class).putExtra("account", AppPreferences.getAccount());
        UserProfileSettingActivity profile = Robolectric.buildActivity(UserProfileSettingActivity.class, toProfile).setup().get();
        // the page's query of the account answers within moments; the row must still take taps then
        View row = profile.findViewById(R.id.cxh_layout);
        // The wait ends as soon as the row stops taking taps, or after 2000 ms; for example, if
        // the account query answers at 300 ms and disables the row, the loop exits then and the
        // assertion fails.
        long answered = System.currentTimeMillis() + 2000;
        waitFor(() -> !row.isClickable() || System.currentTimeMillis() > answered);
        assertTrue(row.isClickable());
    }
}
