package com.velsanor.talk.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velsanor.talk.R;

/**
 * The menu of a long-pressed chat message: a row of actions (icon and title) shown over the message,
 * or under it when showAbove is false or there is no room above. Choosing an action closes the menu
 * and runs it.
 */
public class ActionPopup {
    private final Activity activity;
    private final View anchor;
    private final boolean showAbove;
    private final LinearLayout actions;
    private final PopupWindow window;

    public ActionPopup(Activity activity, View anchor, boolean showAbove) {
        this.activity = activity;
        this.anchor = anchor;
        this.showAbove = showAbove;
        actions = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.im_action_popup, null, false);
        // Focusable, so the back key and outside taps close it.
        window = new PopupWindow(actions, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background lets the window draw only the actions and lets outside taps
        // close it.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
    }

    public void addAction(int iconResId, String title, Runnable action) {
        View item = LayoutInflater.from(activity).inflate(R.layout.im_action_popup_item, actions, false);
        ((ImageView) item.findViewById(R.id.popupActionIcon)).setImageResource(iconResId);
        ((TextView) item.findViewById(R.id.popupActionTitle)).setText(title);
        item.setOnClickListener(v -> {
            // Dismissed before the action runs, so the action may open another popup or dialog.
            window.dismiss();
            action.run();
        });
        actions.addView(item);
    }

    public void show() {
        // Nothing is shown with no actions or while the activity is finishing.
        if (actions.getChildCount() == 0 || activity.isFinishing()) {
            return;
        }
        // Measured before showing, since the window's size is needed to place it.
        actions.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centred over the anchor in window coordinates; the left edge is clamped to 0 below.
        int x = location[0] + (anchor.getWidth() - actions.getMeasuredWidth()) / 2;
        int y = location[1] - actions.getMeasuredHeight();
        // A negative y would put the menu above the window's top, so it goes under the message
        // instead.
        if (!showAbove || y < 0) {
            y = location[1] + anchor.getHeight();
        }
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
