/*
 * Drives the friend circle end to end through Robolectric-built screens: each step switches the
 * account with loggedIn, builds a screen, acts on its menu or views, then polls with waitFor until
 * the local backend's asynchronous answer has changed that screen's data. The first test chains
 * two accounts through one moment's life. Each later step relies on what earlier steps left on the
 * server: the moment, the follow, the like and the comment. The second test redraws the list while
 * a text-only moment is still sending and checks that the server ends up with it once. momentView
 * lays the list out so its rows exist, and picture writes a real PNG for the album pick.
 */
package com.velsanor.talk.ui.friendscircle;

import static com.velsanor.talk.AppTestSupport.initChat;
import static com.velsanor.talk.AppTestSupport.loggedIn;
import static com.velsanor.talk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsanor.talk.R;
import com.velsanor.talk.ui.friendscircle.activity.FriendCircleActivity;
import com.velsanor.talk.ui.friendscircle.activity.FriendCircleNoticesActivity;
import com.velsanor.talk.ui.friendscircle.activity.FriendCirclePreviewActivity;
import com.velsanor.talk.ui.friendscircle.activity.PostDynamicActivity;
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean;
import com.velsanor.talk.ui.friendscircle.utils.ImageUploader;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The friend circle from its screens against the local backend: A posts a moment with text and a
 * picture; B follows A, sees it, likes and comments on it; A sees both notices; A deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleJobsTest {

    @Test
    public void momentIsPostedLikedCommentedNoticedAndDeleted() throws Exception {
        // the chat SDK is set up as the launcher sets it up (the post screen reads one's own chat profile)
        initChat();
        loggedIn("13900001001");
        // The account id is read right after loggedIn, while A is current, so B can open A's
        // circle with it later.
        String accidA = AppPreferences.getAccount();
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        // The upload address is stored only after the screen's startup request answers, so a
        // picture must not be picked before the preference holds a non-empty value.
        waitFor(() -> !PreferenceUtils.getString(circle, ImageUploader.UPLOAD_URL_KEY).isEmpty());

        // A picks a picture from the album; the post screen takes the text and hands the moment back to the list, which sends it
        ShadowActivity shadowCircle = shadowOf(circle);
        shadowCircle.clickMenuItem(R.id.btn_right);
        // Item 1 of the menu dialog starts the album picker for a result; the second test takes
        // item 2, which goes straight to the post screen.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult picker = shadowCircle.getNextStartedActivityForResult();
        Intent pick = new Intent();
        pick.setData(Uri.fromFile(picture()));
        // Handing the picker's result back by hand makes the circle start the post screen, which
        // is then taken as the next started-for-result intent.
        shadowCircle.receiveResult(picker.intent, Activity.RESULT_OK, pick);
        ShadowActivity.IntentForResult toPost = shadowCircle.getNextStartedActivityForResult();
        assertEquals(FriendCircleActivity.Companion.postRequestCode(), toPost.requestCode);
        PostDynamicActivity post = Robolectric.buildActivity(PostDynamicActivity.class, toPost.intent).setup().get();
        post.getEdt_apd_dynamic().setText("moment of A");
        shadowOf(post).clickMenuItem(R.id.btn_right);
        // The post screen's result intent carries the moment back, and the circle puts it at
        // position 0 and sends it; a send state of 0 is what the test waits for as finished.
        shadowCircle.receiveResult(toPost.intent, Activity.RESULT_OK, shadowOf(post).getResultIntent());
        waitFor(() -> circle.getMData().get(0).getmSendState() == 0);
        MomentsBean sent = circle.getMData().get(0);
        assertEquals("moment of A", sent.getContent());
        // A URL on the loopback host shows the picked file was uploaded to the local server and
        // its address stored on the moment.
        assertTrue(sent.getImages().get(0).getUrl().startsWith("http://127.0.0.1"));

        // B follows A from A's circle, then sees the moment in his own, likes it and comments on it
        loggedIn("13900001002");
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), FriendCirclePreviewActivity.class).putExtra("mAccid", accidA);
        // visible() attaches the screen to a window so its options menu is created and btn_right
        // exists.
        FriendCirclePreviewActivity previewA = Robolectric.buildActivity(FriendCirclePreviewActivity.class, preview).setup().visible().get();
        // A's moment has come in (the local answer may beat the menu, whose title then stays as inflated)
        waitFor(() -> previewA.getBtn_right() != null && !previewA.getMData().isEmpty() && !previewA.getBFollowEnable());
        shadowOf(previewA).clickMenuItem(R.id.btn_right);
        // The follow must be confirmed before B's own circle is built, or A's moment would not be
        // in its first load.
        waitFor(previewA::getBFollowEnable);
        FriendCircleActivity circleB = Robolectric.buildActivity(FriendCircleActivity.class).setup().visible().get();
        waitFor(() -> !circleB.getMData().isEmpty());
        View item = momentView(circleB);
        // The same row view serves the like, the wait on its selected state and the comment
        // button.
        item.findViewById(R.id.txt_ifc_like).performClick();
        waitFor(() -> item.findViewById(R.id.txt_ifc_like).isSelected());
        item.findViewById(R.id.txt_ifc_comment).performClick();
        ((EditText) circleB.findViewById(R.id.edt_afc_comment)).setText("nice");
        // The comment goes through the screen's shared input box, not through the row.
        circleB.findViewById(R.id.btn_afc_send).performClick();
        waitFor(() -> circleB.getMData().get(0).getReplies() != null && circleB.getMData().get(0).getReplies().size() == 1);

        // A's circle brings the two notices; the notices screen lists them
        loggedIn("13900001001");
        FriendCircleActivity circleA = Robolectric.buildActivity(FriendCircleActivity.class).setup().visible().get();
        TextView notices = circleA.findViewById(R.id.txt_hfc_notices);
        waitFor(() -> notices.getVisibility() == View.VISIBLE);
        // Two notices are expected, one for B's like and one for B's comment.
        assertEquals("2条新消息", notices.getText().toString());
        notices.performClick();
        // The notice bar's click starts the notices screen; its intent is replayed into a new
        // activity, which must list both notices.
        Intent toNotices = shadowOf(circleA).getNextStartedActivity();
        FriendCircleNoticesActivity noticesA = Robolectric.buildActivity(FriendCircleNoticesActivity.class, toNotices).setup().get();
        assertEquals(2, noticesA.getMData().size());

        // A deletes the moment; B's circle is empty again
        waitFor(() -> !circleA.getMData().isEmpty());
        momentView(circleA).findViewById(R.id.txt_ifc_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> circleA.getMData().isEmpty());
        loggedIn("13900001002");
        FriendCircleActivity again = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        // The empty view only shows once B's circle has loaded and found nothing, so it proves A's
        // delete reached the server.
        waitFor(() -> again.findViewById(R.id.txt_afc_empty).getVisibility() == View.VISIBLE);
        assertTrue(again.getMData().isEmpty());
    }

    /** The view of the first moment (the header is the list's first child). */
    private static View momentView(FriendCircleActivity activity) {
        RecyclerView list = activity.findViewById(R.id.mRecyclerView_afc);
        // Robolectric gives views no size on its own; without an explicit 1080×1920 measure and
        // layout the list binds no holders, and position 1 would come back null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(1).itemView;
    }

    private static File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "moment.png");
        // A small 40×30 bitmap is enough for the picker to hand over a real, decodable image file
        // from the app cache.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aMomentStillBeingSentIsPostedOnceThoughTheListRedraws() throws Exception {
        initChat();
        loggedIn("13900001003");
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        waitFor(() -> !PreferenceUtils.getString(circle, ImageUploader.UPLOAD_URL_KEY).isEmpty());
        ShadowActivity shadowCircle = shadowOf(circle);
        shadowCircle.clickMenuItem(R.id.btn_right);
        // Item 2 skips the album, so this moment carries text only and no upload is involved.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        ShadowActivity.IntentForResult toPost = shadowCircle.getNextStartedActivityForResult();
        PostDynamicActivity post = Robolectric.buildActivity(PostDynamicActivity.class, toPost.intent).setup().get();
        post.getEdt_apd_dynamic().setText("text only");
        shadowOf(post).clickMenuItem(R.id.btn_right);
        shadowCircle.receiveResult(toPost.intent, Activity.RESULT_OK, shadowOf(post).getResultIntent());
        // the list is drawn again while the moment is still being sent
        momentView(circle);
        circle.getMFriendCircleAdapter().notifyDataSetChanged();
        momentView(circle);
        waitFor(() -> circle.getMData().get(0).getmSendState() == 0);
        // A freshly built circle reloads from the server, and a count of exactly 1 shows the
        // moment was stored once.
        FriendCircleActivity again = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        waitFor(() -> !again.getMData().isEmpty());
        assertEquals(1, again.getMData().size());
    }
}
