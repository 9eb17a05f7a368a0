/*
 * Wires the chat input views found in the given root view and turns taps into messages or proxy
 * calls on the Container. The text box sends text messages, and only one of the two pads (actions
 * and stickers) is open at a time. Stickers become custom messages through SessionCustomization.
 * @-mention picks from the AitedContacts singleton are written into the text. Actions get their
 * index and container here, and results of activities they start come back through
 * onActivityResult by that index. reload rebinds after the container changes, and onDestroy must
 * run to drop the singleton listener.
 */
package com.netease.nim.uikit.session.module.input;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.contact.ait.AitedContacts;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The bottom of a chat: the text box and its send button, the "+" panel of actions, the sticker pad
 * and, in multi-select mode, the delete and forward buttons.
 */
public class InputPanel {

    /** The stickers of the pad: category and items (pictures in assets/sticker/category/item.png). */
    static final String STICKER_CATEGORY = "ajmd";
    /**
     * If an item's asset cannot be opened, its cell keeps the layout's default picture but still
     * sends the sticker when tapped.
     */
    static final String[] STICKER_ITEMS = {"ajmd001", "ajmd002", "ajmd003", "ajmd004"};

    /**
     * Not final, because reload swaps it. Handlers read the field at click time, so they follow
     * the new container.
     */
    private Container container;
    private final View view;
    private final List<BaseAction> actions;
    private SessionCustomization customization;
    private MessageEditWatcher watcher;
    private boolean robotMode;

    private final View bottomLayout;
    private final EditText messageEditText;
    private final TextView sendButton;
    private final ImageView moreButton;
    private final ImageView stickerButton;
    private final LinearLayout actionsLayout;
    private final LinearLayout stickerLayout;
    private final View mulitSendLayout;
    private final TextView mulitDeleteButton;
    private final TextView mulitForwardButton;

    /**
     * Every view is looked up in view; if any of these ids is missing, init throws on the null.
     */
    public InputPanel(Container container, View view, List<BaseAction> actions) {
        this.container = container;
        this.view = view;
        this.actions = actions;
        bottomLayout = view.findViewById(R.id.messageActivityBottomLayout);
        messageEditText = view.findViewById(R.id.editTextMessage);
        sendButton = view.findViewById(R.id.buttonSendMessage);
        moreButton = view.findViewById(R.id.buttonMoreFuntionInText);
        stickerButton = view.findViewById(R.id.emoji_button);
        actionsLayout = view.findViewById(R.id.actionsLayout);
        stickerLayout = view.findViewById(R.id.stickerLayout);
        mulitSendLayout = view.findViewById(R.id.mulitSendLayout);
        mulitDeleteButton = view.findViewById(R.id.mulitDeleteButton);
        mulitForwardButton = view.findViewById(R.id.mulitForwardButton);
        init();
    }

    private void init() {
        sendButton.setOnClickListener(v -> onTextMessageSendButtonPressed());
        moreButton.setOnClickListener(v -> toggle(actionsLayout));
        stickerButton.setOnClickListener(v -> toggle(stickerLayout));
        messageEditText.addTextChangedListener(new TextWatcher() {
            // afterTextChanged gets no position, so onTextChanged keeps where the change began and
            // how many chars it put in. For example, typing "a" at index 3 gives start 3, count 1.
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (watcher != null) {
                    watcher.afterTextChanged(s, start, count);
                }
            }
        });
        mulitDeleteButton.setOnClickListener(v -> container.proxy.onMulitDelete());
        mulitForwardButton.setOnClickListener(v -> container.proxy.onSendMulitForward());
        initActions();
        initStickers();
        updateStickerButton();
        // aitListener is a field, so it is initialised before the constructor body runs and is
        // already set when init registers it.
        AitedContacts.getInstance().addListener(aitListener);
    }

    /** A member chosen for @-mention is written into the text as "@name ". */
    private final AitedContacts.AitedContactsListener aitListener = (member, displayName) -> onAitTeamMember(displayName);

    private void onAitTeamMember(String displayName) {
        Editable text = messageEditText.getText();
        // getSelectionStart is -1 when there is no cursor; clamping puts the insert at the start
        // of the text.
        int at = Math.max(messageEditText.getSelectionStart(), 0);
        // An '@' just before the cursor is reused. For example, "hi @" with the cursor at 4 and
        // name Ann gives "hi @Ann ", while "hi " gives "hi @Ann ".
        boolean typedAt = at > 0 && text.charAt(at - 1) == '@';
        text.insert(at, (typedAt ? "" : "@") + displayName + " ");
    }

    private void initActions() {
        actionsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(container.activity);
        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            // onActivityResult decodes this index from a request code, so it must match the
            // action's place in actions.
            action.setIndex(i);
            action.setContainer(container);
            View item = inflater.inflate(R.layout.nim_actions_item_layout, actionsLayout, false);
            ((ImageView) item.findViewById(R.id.imageView)).setImageResource(action.getIconResId());
            ((TextView) item.findViewById(R.id.textView)).setText(action.getTitleId());
            // Each action runs its own onClick; the pad stays open afterwards.
            item.setOnClickListener(v -> action.onClick());
            actionsLayout.addView(item);
        }
    }

    private void initStickers() {
        stickerLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(container.activity);
        for (final String item : STICKER_ITEMS) {
            View cell = inflater.inflate(R.layout.nim_sticker_item, stickerLayout, false);
            cell.setContentDescription(item);
            try (InputStream in = container.activity.getAssets().open("sticker/" + STICKER_CATEGORY + "/" + item + ".png")) {
                ((ImageView) cell).setImageDrawable(Drawable.createFromStream(in, item));
            } catch (IOException e) {
                // the cell keeps its default picture
            }
            cell.setOnClickListener(v -> onStickerSelected(STICKER_CATEGORY, item));
            stickerLayout.addView(cell);
        }
    }

    private void updateStickerButton() {
        stickerButton.setVisibility(customization != null && customization.withSticker ? View.VISIBLE : View.GONE);
    }

    private void toggle(View panel) {
        // Read before both pads are hidden. Tapping the button of the open pad closes it, and
        // tapping the other button switches pads.
        boolean show = panel.getVisibility() != View.VISIBLE;
        actionsLayout.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // The proxy hears only about opening, not closing.
            container.proxy.onInputPanelExpand();
        }
    }

    /** Sends the typed text; an empty text is not sent. */
    private void onTextMessageSendButtonPressed() {
        String text = messageEditText.getText().toString();
        // Whitespace-only text is not sent; any other text is sent as typed, spaces included.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        // The box is cleared only when the proxy accepts the message, so a refused message stays
        // for another try.
        if (container.proxy.sendMessage(message)) {
            messageEditText.setText("");
        }
    }

    private void onStickerSelected(String category, String item) {
        // Without a customization, or when it gives no attachment, a sticker tap does nothing.
        MsgAttachment attachment = customization != null ? customization.createStickerAttachment(category, item) : null;
        if (attachment == null) {
            return;
        }
        IMMessage message = MessageBuilder.createCustomMessage(container.account, container.sessionType, "[贴图]", attachment);
        container.proxy.sendMessage(message);
    }

    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
        updateStickerButton();
    }

    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        setCustomization(customization);
        // Rebinds every action to the new container, since each action keeps the container it was
        // given through setContainer.
        initActions();
    }

    public void setWatcher(MessageEditWatcher watcher) {
        this.watcher = watcher;
    }

    /** In a chat with a robot the text goes to the robot; the panel looks the same. */
    public void switchRobotMode(boolean isRobot) {
        robotMode = isRobot;
    }

    /** Closes the open pad; true when one was open. */
    public boolean collapse(boolean immediately) {
        boolean open = actionsLayout.getVisibility() == View.VISIBLE || stickerLayout.getVisibility() == View.VISIBLE;
        actionsLayout.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        return open;
    }

    /** The panel records no voice, so it is never recording. */
    public boolean isRecording() {
        return false;
    }

    public void hideBottomLayout() {
        bottomLayout.setVisibility(View.GONE);
        // Hiding the bar also closes any open pad, so it does not stay open behind the hidden bar.
        collapse(true);
    }

    public void showBottomLayout() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    public void changeMulitSendLayout(boolean show) {
        mulitSendLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        // Entering or leaving the mode starts from nothing selected, so both buttons stay disabled
        // until the owner reports a count.
        setMulitButtonStatus(0);
    }

    public void setMulitButtonStatus(int count) {
        mulitDeleteButton.setEnabled(count > 0);
        mulitForwardButton.setEnabled(count > 0);
    }

    public String getEditTextContent() {
        return messageEditText.getText().toString();
    }

    public void setEditTextContent(String content) {
        messageEditText.setText(content);
        if (content != null) {
            messageEditText.setSelection(content.length());
        }
    }

    /** Hands a result to the action whose request code it carries ((index + 1) in the high byte). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, action 2 asking with its own code 5 uses (3 << 8) | 5 = 773. Then 773 >> 8
        // is 3, minus 1 gives index 2, and 773 & 0xff gives 5. Codes below 256 give index -1 and
        // are ignored.
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    public void onPause() {
        collapse(true);
    }

    public void onDestroy() {
        watcher = null;
        // Without this the singleton keeps the listener, and through it this panel and its views.
        AitedContacts.getInstance().removeListener(aitListener);
    }
}
