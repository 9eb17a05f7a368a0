/*
 * Drives the square screens end to end against the local backend: profile setup, writing a post
 * with a topic, the Newest tab, a topic's page and a post's comments. Screens are built with
 * Robolectric, and their dialogs and sheets are found by fragment tag through fragment. Rows of a
 * RecyclerView are reached through item, which lays the list out first. waitFor and loggedIn come
 * from AppTestSupport, and each test logs in its own fixed phone number first. Delays that the
 * screens schedule are run by advancing the paused main looper's clock with idleFor.
 */
package com.velsanor.talk.ui.square;

import static com.velsanor.talk.AppTestSupport.loggedIn;
import static com.velsanor.talk.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanor.talk.R;
import com.velsanor.talk.ui.square.adapter.SquareDynamicListAdapter;
import com.velsanor.talk.ui.square.bean.SquareDynamicData;
import com.velsanor.talk.ui.square.details.activity.TopicDetailsActivity;
import com.velsanor.talk.ui.square.dynamic.activity.DynamicDetailActivity;
import com.velsanor.talk.ui.square.dynamic.activity.ReleaseDynimicActivity;
import com.velsanor.talk.ui.square.dynamic.adapter.AddTopicAdapter;
import com.velsanor.talk.ui.square.personal.SquareDataInfoActivity;
import com.velsanor.talk.ui.square.subpage.NewestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The square from its screens against the local backend: an empty post cannot be sent; a post with
 * a topic shows in Newest and under the topic; a comment on it is liked; a topic result tapped as
 * the query changes is not picked.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareJobsTest {

    @Test
    public void postWithTopicShowsInNewestAndTopicAndItsCommentIsLiked() {
        loggedIn("13900002001");
        // The square profile is filled in and saved first, and the test waits for its screen to
        // close before posting.
        SquareDataInfoActivity profile = Robolectric.buildActivity(SquareDataInfoActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.et_nickname)).setText("小A");
        profile.findViewById(R.id.tv_complete).performClick();
        waitFor(profile::isFinishing);

        // with no text and no picture the send sheet keeps its button off
        ReleaseDynimicActivity release = Robolectric.buildActivity(ReleaseDynimicActivity.class).setup().visible().get();
        // The send button opens a sheet tagged "release", and its own tv_send button is the one
        // that stays disabled.
        release.findViewById(R.id.bt_send).performClick();
        DialogFragment sheet = fragment(release, "release");
        assertFalse(sheet.getView().findViewById(R.id.tv_send).isEnabled());
        // The empty sheet is dismissed so the same button can open a fresh sheet later.
        sheet.dismiss();

        // a text with a new topic goes out
        ((EditText) release.findViewById(R.id.et_content)).setText("hello square");
        release.findViewById(R.id.rl_topic).performClick();
        // The topic picker is found by its "add_topic" tag once the click has shown it.
        Fragment addTopic = fragment(release, "add_topic");
        ((EditText) addTopic.getView().findViewById(R.id.et_add_topic)).setText("旅行");
        // Advances the main looper clock by 400 ms, so tasks that the typing posted with a delay
        // of up to that long get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView found = addTopic.getView().findViewById(R.id.recyclerview_search_topic);
        // The search for the new topic name must come back with exactly one row before it is
        // tapped.
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        item(found, 0).performClick();
        // Confirms the chosen topic, and the send sheet is opened again with the text and topic in
        // place.
        addTopic.getView().findViewById(R.id.tv_complete).performClick();
        release.findViewById(R.id.bt_send).performClick();
        // A new lookup is needed because the earlier sheet was dismissed, and this one must have
        // tv_send enabled.
        View send = fragment(release, "release").getView().findViewById(R.id.tv_send);
        assertTrue(send.isEnabled());
        send.performClick();
        // The post screen closing is taken as the post having gone out.
        waitFor(release::isFinishing);

        // Newest lists it with its topic
        SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().visible().get();
        RecyclerView newest = newest(square).getView().findViewById(R.id.recyclerview_newest);
        // The adapter may still be null when the screen starts, so the wait checks for it before
        // counting exactly one post.
        waitFor(() -> newest.getAdapter() != null && ((SquareDynamicListAdapter) newest.getAdapter()).getData().size() == 1);
        SquareDynamicData.ResultDataBean.PostsBean post = ((SquareDynamicListAdapter) newest.getAdapter()).getData().get(0);
        assertEquals("hello square", post.getContent());
        assertEquals("旅行", post.getTopics().get(0).getName());

        // the topic shows it too
        Intent topic = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class)
                .putExtra("id", post.getTopics().get(0).getId()).putExtra("name", "旅行");
        // Opens the topic page with the id taken from the listed post and the name as an extra.
        TopicDetailsActivity topicPage = Robolectric.buildActivity(TopicDetailsActivity.class, topic).setup().get();
        RecyclerView underTopic = topicPage.findViewById(R.id.recyclerview_topic_dynamic);
        waitFor(() -> ((SquareDynamicListAdapter) underTopic.getAdapter()).getData().size() == 1);
        TextView title = topicPage.findViewById(R.id.title);
        // The page title is the topic name with a leading "#".
        assertEquals("#旅行", title.getText().toString());

        // a comment on it, then a like of the comment
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class).putExtra("id", post.getId());
        DynamicDetailActivity page = Robolectric.buildActivity(DynamicDetailActivity.class, detail).setup().visible().get();
        ((EditText) page.findViewById(R.id.et_comment)).setText("first comment");
        page.findViewById(R.id.tv_send).performClick();
        RecyclerView comments = page.findViewById(R.id.recyclerview_comment);
        // The list holds at least two rows once the comment arrives, and the test reads the new
        // comment at position 1.
        waitFor(() -> comments.getAdapter().getItemCount() >= 2);
        View comment = item(comments, 1);
        assertEquals("first comment", ((TextView) comment.findViewById(R.id.tv_content)).getText().toString());
        comment.findViewById(R.id.cl_like).performClick();
        // The like count text must become "1" and the like icon must be selected.
        waitFor(() -> "1".contentEquals(((TextView) comment.findViewById(R.id.tv_like_num)).getText()));
        assertTrue(comment.findViewById(R.id.iv_like_num).isSelected());
    }

    @Test
    public void aTopicResultTappedAsTheQueryChangesIsNotPickedAndTheNewOneIs() {
        loggedIn("13900002011");
        ReleaseDynimicActivity release = Robolectric.buildActivity(ReleaseDynimicActivity.class).setup().visible().get();
        release.findViewById(R.id.rl_topic).performClick();
        View addTopic = fragment(release, "add_topic").getView();
        RecyclerView hot = addTopic.findViewById(R.id.recyclerview_hot_topic);
        // Waits until the hot-topic load has settled either way: the section is hidden, or its
        // list has rows.
        waitFor(() -> addTopic.findViewById(R.id.constraintlayout_hot_topic).getVisibility() == View.GONE
                || hot.getAdapter().getItemCount() > 0);

        // a result for "登山" is shown; the query grows and that result is tapped before the new search
        EditText query = addTopic.findViewById(R.id.et_add_topic);
        RecyclerView found = addTopic.findViewById(R.id.recyclerview_search_topic);
        query.setText("登山");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        // This holds the view of the result for the first query before the query changes.
        View shown = item(found, 0);
        query.setText("登山队");
        // Tapping that stale row while the second search is pending must not pick it.
        shown.performClick();

        // the new search's result is the one picked
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        item(found, 0).performClick();
        // "已选话题 1/3" (topics chosen, 1 of 3): only the tap on the new result counted.
        assertEquals("已选话题 1/3", ((TextView) addTopic.findViewById(R.id.tv_select_topic_num)).getText().toString());
        RecyclerView chosen = addTopic.findViewById(R.id.recyclerview_add_topic);
        // The chosen topic is the longer query's result, not the first one.
        assertEquals("登山队", ((AddTopicAdapter) chosen.getAdapter()).getData().get(0).getName());
    }

    /**
     * Runs the main looper and pending fragment transactions so a fragment shown by a click is
     * attached before the tag lookup; every caller's tag is cast to DialogFragment.
     */
    private static DialogFragment fragment(androidx.fragment.app.FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static NewestFragment newest(SquareActivity square) {
        // Searches the square's fragments for the Newest page and fails the test with "no Newest
        // tab" when none is attached.
        List<Fragment> fragments = square.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof NewestFragment) {
                return (NewestFragment) fragment;
            }
        }
        throw new AssertionError("no Newest tab");
    }

    private static View item(RecyclerView list, int position) {
        // Measures and lays the list out at a fixed 1080x1920 so it creates view holders; without
        // this, findViewHolderForAdapterPosition returns null and the itemView call throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void removingTheOnlyChosenTopicTakesItOffThePost() {
        loggedIn("13900002021");
        ReleaseDynimicActivity release = Robolectric.buildActivity(ReleaseDynimicActivity.class).setup().visible().get();
        SquareDynamicData.ResultDataBean.PostsBean.TopicsBean chosen = new SquareDynamicData.ResultDataBean.PostsBean.TopicsBean();
        chosen.setName("旅行");
        // A topic set straight on the screen makes the chosen-topic list visible.
        release.setTopicData(java.util.Collections.singletonList(chosen));
        assertEquals(View.VISIBLE, release.findViewById(R.id.recyclerview_topic).getVisibility());

        release.findViewById(R.id.rl_topic).performClick();
        View addTopic = fragment(release, "add_topic").getView();
        // Deletes the one chosen topic in the picker and confirms; with no topics left, the list
        // on the post screen must become GONE.
        item(addTopic.findViewById(R.id.recyclerview_add_topic), 0).findViewById(R.id.rl_delete).performClick();
        addTopic.findViewById(R.id.tv_complete).performClick();
        assertEquals(View.GONE, release.findViewById(R.id.recyclerview_topic).getVisibility());
    }
}
