/*
 * Renders a voice-message row in the chat list and plays it on tap. inflateView picks the sent or
 * received layout by comparing the sender with the logged-in id, findViews binds the length text
 * and unread dot, onSetUpView fills them, and onUpdateView repeats that.
 */
package com.obletia.doctor.mimc.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.mimc.bean.ChatMsg;
import com.obletia.doctor.mimc.common.MimcUserManager;
import com.obletia.doctor.utils.LogUtils2;

/**
 * 语音消息: its length, a dot while a received one is not yet played; a tap plays it (the URL or the local file)
 * and marks it played (status "1", reported with MimcUserManager.markRead).
 */
public class ChatRowAudio extends BaseChatRow {
    /**
     * Static, so one player serves every audio row; each tap releases the previous player first,
     * so a new message stops the one playing before.
     */
    private static MediaPlayer player;
    private TextView lengthView;
    private View unreadView;

    public ChatRowAudio(Context context, ChatMsg message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void inflateView() {
        boolean own = TextUtils.equals(message.getFromAccount(), KYunHealthApplication.getInstance().getId());
        inflater.inflate(own ? R.layout.ease_row_sent_voice : R.layout.ease_row_received_voice, this);
    }

    @Override
    protected void findViews() {
        lengthView = (TextView) findViewById(R.id.tv_length);
        unreadView = findViewById(R.id.iv_unread_voice);
    }

    @Override
    protected void onSetUpView() {
        String duration = message.getMsg() == null ? null : message.getMsg().getDuration();
        // A missing duration shows as 0", so duration "12" shows 12".
        lengthView.setText((TextUtils.isEmpty(duration) ? "0" : duration) + "\"");
        if (unreadView != null) {
            boolean own = TextUtils.equals(message.getFromAccount(), currentAccount);
            // The dot shows only for a message from someone else whose status is still "0";
            // everything else hides it but keeps its space.
            unreadView.setVisibility(!own && message.getMsg() != null && TextUtils.equals("0", message.getMsg().getStatus())
                    ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void onUpdateView() {
        onSetUpView();
    }

    @Override
    protected void onBubbleClick() {
        String path;
        try {
            // The payload bytes hold the audio's URL or local path; a null message or payload
            // throws here, and the tap then does nothing.
            path = new String(message.getMsg().getPayload());
        } catch (Exception e) {
            return;
        }
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // Preparation runs asynchronously, and playback starts from the prepared callback.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils2.e("ChatRowAudio", "cannot play " + path);
        }
        // The message is marked played even when playback failed to start; markRead is sent only
        // when the message has an id, and the dot is redrawn at once.
        if (TextUtils.equals("0", message.getMsg().getStatus())) {
            message.getMsg().setStatus("1");
            if (!TextUtils.isEmpty(message.getMsgId())) {
                MimcUserManager.getInstance().markRead(message.getMsgId());
            }
            onSetUpView();
        }
    }
}
