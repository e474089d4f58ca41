package com.easemob.easeui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.easemob.easeui.domain.EaseEmojicon;
import com.obletia.doctor.R;

import java.util.List;

/**
 * The chat input: a text field with a send button (shown only when there is text, so no empty message is sent),
 * a voice switch with a press-to-speak button, and a "more" button that opens the extend menu.
 */
public class EaseChatInputMenu extends LinearLayout {

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onBigExpressionClicked(EaseEmojicon emojicon);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }

    private EditText editText;
    private Button sendButton;
    private View moreButton;
    private View voiceButton;
    private View keyboardButton;
    private View speakButton;
    private EaseChatExtendMenu extendMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout must contain every id looked up below. A missing one stays null, and init
        // then throws.
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        editText = findViewById(R.id.et_sendmessage);
        sendButton = findViewById(R.id.btn_send);
        moreButton = findViewById(R.id.btn_more);
        voiceButton = findViewById(R.id.btn_set_mode_voice);
        keyboardButton = findViewById(R.id.btn_set_mode_keyboard);
        speakButton = findViewById(R.id.btn_press_to_speak);
        extendMenu = findViewById(R.id.extend_menu);
    }

    /** Sets the menu up; emojicon groups are not used (null). */
    public void init(List<?> emojiconGroups) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty: the send button stays hidden and "more"
                // stays shown.
                boolean empty = s.toString().trim().isEmpty();
                sendButton.setVisibility(empty ? GONE : VISIBLE);
                moreButton.setVisibility(empty ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sendButton.setOnClickListener(v -> {
            String s = editText.getText().toString();
            // Rechecked because the send button's first visibility comes from the layout, not from
            // the watcher.
            if (s.trim().isEmpty()) {
                return;
            }
            // The field is cleared before the listener runs. The text sent is untrimmed.
            editText.setText("");
            if (listener != null) {
                listener.onSendMessage(s);
            }
        });
        // Each tap flips the extend menu between shown and gone.
        moreButton.setOnClickListener(v -> extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE));
        voiceButton.setOnClickListener(v -> setVoiceMode(true));
        keyboardButton.setOnClickListener(v -> setVoiceMode(false));
        // Without a listener, ACTION_DOWN is not consumed, so the button receives no later events
        // of that touch.
        speakButton.setOnTouchListener((v, event) -> listener != null && listener.onPressToSpeakBtnTouch(v, event));
    }

    private void setVoiceMode(boolean voice) {
        // The voice and keyboard buttons swap places. The text field hides while speaking, and the
        // extend menu closes in both modes.
        voiceButton.setVisibility(voice ? GONE : VISIBLE);
        keyboardButton.setVisibility(voice ? VISIBLE : GONE);
        speakButton.setVisibility(voice ? VISIBLE : GONE);
        editText.setVisibility(voice ? GONE : VISIBLE);
        hideExtendMenuContainer();
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener l) {
        extendMenu.registerMenuItem(nameRes, drawableRes, itemId, l);
    }

    public void hideExtendMenuContainer() {
        extendMenu.setVisibility(GONE);
    }
}
