/*
 * Builds the chat input bar from its layout and switches it between typing, voice recording and a
 * multi-select mode that hides the input row. init must be called before use: it wires the click,
 * touch and text listeners, hooks the fragment to keyboard show and hide events on a
 * KeyboardAwareLinearLayout root, and fills a four-column grid with the action list.
 * setupConversation then sets the target and conversation type that text and voice sends use. It
 * also gives each action its list position, which onActivityResult later decodes from the request
 * code. Sending goes through ImSendMessageHelper, and the "+" grid reports opening and closing to
 * an optional InputPanelStateListener.
 */
package com.velsanor.talk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.selbelia.mpImSdk.Remote.ImSendMessageHelper;
import com.velsanor.talk.R;
import com.velsanor.talk.config.AppConfig;
import com.velsanor.talk.ui.cxim.audio.AudioRecorder;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The input area under a chat: the text box with its send button (a text of only blanks is not sent;
 * "@" mentions in it go along), a hold-to-talk button for voice messages, the "+" panel of actions
 * (album, camera, card …) and, in multi-select, the bar that forwards the chosen messages.
 */
public class InputPanel extends FrameLayout {
    /** Shortest voice message, in milliseconds. */
    private static final long MIN_AUDIO_MILLIS = 1000;

    /**
     * Public so the host can reach the text box directly, alongside getEditTextContent and
     * setEditTextContent.
     */
    public EditText editTextMessage;
    private ImageView audioImageView;
    private TextView audioButton;
    private ImageView extImageView;
    private TextView sendButton;
    private RecyclerView extContainer;
    private View inputLayout;
    private View multiSelectLayout;
    private TextView forwardButton;

    private ConversationFragment fragment;
    /**
     * Starts as an empty list and is replaced by init; until then setupConversation and the grid
     * have no actions to work on.
     */
    private List<BaseAction> actions = new ArrayList<>();
    private String target;
    /**
     * A value of 1 means a team conversation and any other value is treated as P2P (see
     * setupConversation). It is passed unchanged to the send helper.
     */
    private int convType;
    private InputPanelStateListener stateListener;
    private AudioRecorder audioRecorder;
    /**
     * Set on each press of the talk button; the release either sends this file or deletes it.
     */
    private File audioFile;
    /**
     * Wall-clock start of the current recording, used to work out its length on release.
     */
    private long audioStart;
    /**
     * True while the finger is above the talk button; a release in that state drops the recording.
     */
    private boolean audioCanceled;

    /** Told when the "+" panel opens or closes. */
    public interface InputPanelStateListener {
        void onInputPanelExpanded();

        void onInputPanelCollapsed();
    }

    public InputPanel(@NonNull Context context) {
        this(context, null);
    }

    public InputPanel(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputPanel(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot true, so the panel itself is the parent and each findViewById
        // below searches the inflated content.
        LayoutInflater.from(context).inflate(R.layout.conversation_input_panel, this, true);
        inputLayout = findViewById(R.id.inputLayout);
        editTextMessage = findViewById(R.id.editTextMessage);
        audioImageView = findViewById(R.id.audioImageView);
        audioButton = findViewById(R.id.audioButton);
        extImageView = findViewById(R.id.extImageView);
        sendButton = findViewById(R.id.sendButton);
        extContainer = findViewById(R.id.extContainer);
        multiSelectLayout = findViewById(R.id.multiSelectLayout);
        forwardButton = findViewById(R.id.forwardButton);
    }

    public void init(ConversationFragment fragment, View rootView, List<BaseAction> actions) {
        this.fragment = fragment;
        this.actions = actions;
        // The root given may itself be the keyboard-aware layout or may contain one under
        // rootLinearLayout. With neither, the fragment gets no keyboard events, and a null root is
        // skipped.
        if (rootView instanceof KeyboardAwareLinearLayout) {
            ((KeyboardAwareLinearLayout) rootView).addOnKeyboardShownListener(fragment);
            ((KeyboardAwareLinearLayout) rootView).addOnKeyboardHiddenListener(fragment);
        } else if (rootView != null) {
            View root = rootView.findViewById(R.id.rootLinearLayout);
            if (root instanceof KeyboardAwareLinearLayout) {
                ((KeyboardAwareLinearLayout) root).addOnKeyboardShownListener(fragment);
                ((KeyboardAwareLinearLayout) root).addOnKeyboardHiddenListener(fragment);
            }
        }
        // Four actions per row.
        extContainer.setLayoutManager(new GridLayoutManager(getContext(), 4));
        extContainer.setAdapter(new ActionAdapter());
        editTextMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button shows once the text has any non-blank character; blanks alone
                // keep the "+" button.
                showSendButton(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        editTextMessage.setOnClickListener(v -> collapseExtension());
        sendButton.setOnClickListener(v -> sendText());
        extImageView.setOnClickListener(v -> toggleExtension());
        audioImageView.setOnClickListener(v -> toggleAudio());
        audioButton.setOnTouchListener(this::onAudioTouch);
        // Uses the fragment passed to init, so forwarding works even before setupConversation.
        forwardButton.setOnClickListener(v -> fragment.onMultiForward());
        // Starts in the empty-text state, with the "+" button showing.
        showSendButton(false);
    }

    public void setupConversation(String target, int convType) {
        this.target = target;
        this.convType = convType;
        // Without a fragment, each Container is built with a null Activity.
        Activity activity = fragment == null ? null : fragment.getActivity();
        // Example: convType 1 gives Team, while 0 or 2 give P2P.
        SessionTypeEnum sessionType = convType == 1 ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
        for (int i = 0; i < actions.size(); i++) {
            // Each action's index is its position in the list, the same value onActivityResult
            // derives from the high bits of a request code.
            actions.get(i).setIndex(i);
            actions.get(i).setContainer(new Container(activity, target, sessionType, null));
        }
    }

    public void setOnConversationInputPanelStateChangeListener(InputPanelStateListener listener) {
        this.stateListener = listener;
    }

    private void showSendButton(boolean hasText) {
        sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        extImageView.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    /** Sends the typed text with the members it mentions; a text of blanks only is not sent. */
    private void sendText() {
        Editable text = editTextMessage.getText();
        String content = text.toString();
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }
        List<String> mentionedIds = new ArrayList<>();
        boolean mentionAll = false;
        // The mention spans carry who was mentioned. A mention-all span only sets the flag, and a
        // member mentioned twice is listed once, so two spans with the same uid give a list of
        // one.
        for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            if (span.isMentionAll()) {
                mentionAll = true;
            } else if (span.getUid() != null && !mentionedIds.contains(span.getUid())) {
                mentionedIds.add(span.getUid());
            }
        }
        ImSendMessageHelper.getInstance().sendTextMessage(getContext(), convType, target, content, mentionedIds, mentionAll);
        // Clearing the box fires afterTextChanged, which swaps back to the "+" button.
        editTextMessage.setText("");
    }

    private void toggleExtension() {
        if (extContainer.getVisibility() == View.VISIBLE) {
            collapseExtension();
        } else {
            // The keyboard is hidden first so it does not cover the panel that opens.
            hideKeyboard();
            extContainer.setVisibility(View.VISIBLE);
            if (stateListener != null) {
                stateListener.onInputPanelExpanded();
            }
        }
    }

    private void collapseExtension() {
        if (extContainer.getVisibility() == View.VISIBLE) {
            extContainer.setVisibility(View.GONE);
            if (stateListener != null) {
                stateListener.onInputPanelCollapsed();
            }
        }
    }

    /** Closes the "+" panel; the keyboard stays only when keepKeyboard is set. */
    public void collapse(boolean keepKeyboard) {
        // Unlike collapseExtension, this hides the panel without checking its state and without
        // telling the state listener.
        extContainer.setVisibility(View.GONE);
        if (!keepKeyboard) {
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(editTextMessage.getWindowToken(), 0);
        }
    }

    private void toggleAudio() {
        // The mode flips on the talk button's visibility: a hidden button means the text box is
        // shown, so the tap switches to voice.
        boolean toAudio = audioButton.getVisibility() != View.VISIBLE;
        audioButton.setVisibility(toAudio ? View.VISIBLE : View.GONE);
        editTextMessage.setVisibility(toAudio ? View.GONE : View.VISIBLE);
        audioImageView.setImageResource(toAudio ? R.drawable.im_input_keyboard : R.drawable.im_input_voice);
        // Switching either way closes the "+" panel and the keyboard.
        collapse(false);
    }

    /** Hold to record, release to send, slide up to cancel. */
    private boolean onAudioTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                File dir = new File(AppConfig.audioCacheDir);
                dir.mkdirs();
                // Named after the current time in milliseconds, so each press gets a new file in
                // the cache folder.
                audioFile = new File(dir, System.currentTimeMillis() + ".aac");
                audioRecorder = new AudioRecorder(getContext());
                audioRecorder.startRecording(audioFile.getAbsolutePath());
                audioStart = System.currentTimeMillis();
                audioCanceled = false;
                audioButton.setText(R.string.im_audio_release_to_send);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Touch coordinates are relative to the button, so a negative y means the finger
                // has moved above its top edge.
                boolean outside = event.getY() < 0;
                // Acts only when the state changes, so the label and the cancel toast are not
                // repeated on every move event.
                if (outside != audioCanceled) {
                    audioCanceled = outside;
                    audioButton.setText(outside ? R.string.im_audio_release_to_cancel : R.string.im_audio_release_to_send);
                    if (outside && fragment != null) {
                        fragment.showAudioCancelToast();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                audioButton.setText(R.string.im_audio_hold_to_talk);
                // A release with no running recorder, as when no press was seen, only resets the
                // label.
                if (audioRecorder == null) {
                    return true;
                }
                boolean recorded = audioRecorder.stopRecording();
                audioRecorder = null;
                long millis = System.currentTimeMillis() - audioStart;
                // The file is dropped when recording failed, the finger ended above the button,
                // the system cancelled the gesture, the recording is shorter than MIN_AUDIO_MILLIS
                // or the file is missing. Otherwise it is sent.
                if (!recorded || audioCanceled || event.getAction() == MotionEvent.ACTION_CANCEL || millis < MIN_AUDIO_MILLIS || !audioFile.exists()) {
                    audioFile.delete();
                } else {
                    // The length is sent in whole seconds, truncated: a 2,900 ms recording is sent
                    // as 2.
                    ImSendMessageHelper.getInstance().sendAudioMessage(getContext(), convType, target, (int) (millis / 1000), audioFile);
                }
                return true;
            default:
                return false;
        }
    }

    public String getEditTextContent() {
        return editTextMessage.getText().toString();
    }

    public void setEditTextContent(String content) {
        editTextMessage.setText(content);
        // Puts the cursor after the last character so typing continues at the end.
        editTextMessage.setSelection(editTextMessage.getText().length());
    }

    public void enterMultiSelect() {
        // Closes the "+" panel and the keyboard, and starts with nothing chosen, so forwarding
        // stays disabled until a count above zero is set.
        collapse(false);
        inputLayout.setVisibility(View.GONE);
        multiSelectLayout.setVisibility(View.VISIBLE);
        setMulitButtonStatus(0);
    }

    public void exitMultiSelect() {
        multiSelectLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
    }

    public void setMultiSelect(boolean multiSelect) {
        // Acts only when the requested mode differs from the one shown, so repeated calls do not
        // reset the forward button.
        if (multiSelect != (multiSelectLayout.getVisibility() == View.VISIBLE)) {
            if (multiSelect) {
                enterMultiSelect();
            } else {
                exitMultiSelect();
            }
        }
    }

    /** Shows how many messages are chosen; forwarding needs at least one. */
    public void setMulitButtonStatus(int count) {
        // Example: a count of 3 enables the button with the count in its label, while 0 disables
        // it and shows the plain label.
        forwardButton.setEnabled(count > 0);
        forwardButton.setText(count > 0 ? getContext().getString(R.string.im_forward_count, count) : getContext().getString(R.string.im_forward));
    }

    /** Hands an activity result to the action whose request it was (see BaseAction.makeRequestCode). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bits above the low eight hold the action's index plus one, and the low eight hold
        // the action's own code. For example, 515 is 0x203, so action 1 gets code 3. A code below
        // 256 gives index -1 and reaches no action.
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    private final class ActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_input_action_item, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough; the
            // row's views are looked up again on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BaseAction action = actions.get(position);
            ((ImageView) holder.itemView.findViewById(R.id.actionIcon)).setImageResource(action.getIconResId());
            ((TextView) holder.itemView.findViewById(R.id.actionTitle)).setText(action.getTitleId());
            // Each bind sets a new click listener, so a recycled row calls the action now at its
            // position.
            holder.itemView.setOnClickListener(v -> action.onClick());
        }

        @Override
        public int getItemCount() {
            return actions.size();
        }
    }
}
