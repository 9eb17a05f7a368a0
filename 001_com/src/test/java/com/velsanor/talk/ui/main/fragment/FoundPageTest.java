package com.velsanor.talk.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velsanor.talk.AppTestSupport;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.friendscircle.activity.FriendCircleActivity;
import com.velsanor.talk.ui.main.activity.MainActivity;
import com.velsanor.talk.ui.square.SquareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's found tab opens the friend circle and the square.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundPageTest {

    @Test
    public void foundTabOpensTheFriendCircleAndTheSquare() {
        // the chat SDK is set up as the launcher sets it up (the message tab opens first)
        AppTestSupport.initChat();
        AppTestSupport.loggedIn("13900001001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.tv_tab_found).performClick();
        // Running the main looper lets the tab switch finish, so the found list exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.mRecyclerView_found);
        // Without this exact measure and layout the list creates no item views, and the lookups
        // below find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        list.findViewById(R.id.tv_found_friend_circle).performClick();
        // getNextStartedActivity takes the intent off the queue, so the next check sees only the
        // square's.
        assertEquals(FriendCircleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.tv_found_square).performClick();
        assertEquals(SquareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
