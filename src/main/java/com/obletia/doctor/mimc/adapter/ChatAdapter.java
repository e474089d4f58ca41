/*
 * Feeds a ListView of chat messages, choosing for each message one of three row widgets (image,
 * audio, or text as the fallback) from its bizType string. getItemViewType also uses whether the
 * sender equals the account that was current when the adapter was built, giving six numbered types
 * so the list recycles rows only among matching kinds. getView either builds a fresh row through
 * createRow or reuses the recycled one, then calls bindData with the message, position and
 * listener. The message list is held by reference, so callers change it and then notify the
 * adapter.
 */
package com.obletia.doctor.mimc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obletia.doctor.mimc.bean.ChatMsg;
import com.obletia.doctor.mimc.common.MimcUserManager;
import com.obletia.doctor.mimc.widget.BaseChatRow;
import com.obletia.doctor.mimc.widget.ChatRowAudio;
import com.obletia.doctor.mimc.widget.ChatRowImg;
import com.obletia.doctor.mimc.widget.ChatRowText;

import java.util.List;

/**
 * 聊天消息列表Adapter
 */
public class ChatAdapter extends BaseAdapter {

    private static final String TAG = ChatAdapter.class.getSimpleName();

    /**
     * The six type ids run 0 to 5, matching the count returned by getViewTypeCount; a new type
     * needs both a new id here and a larger count there.
     */
    private static final int TYPE_TEXT_RECEIVE = 0;
    private static final int TYPE_TEXT_SEND = 1;
    private static final int TYPE_IMAGE_SEND = 2;
    private static final int TYPE_IMAGE_RECEIVE = 3;
    private static final int TYPE_AUDIO_SEND = 4;
    private static final int TYPE_AUDIO_RECEIVE = 5;

    /**
     * Filled once in the constructor from MimcUserManager; a later account switch is not seen by
     * this adapter.
     */
    private String currentAccount = "";
    private String peerAccount;
    private Context context;
    private List<ChatMsg> messages;
    /**
     * Null until setListener runs; getView passes whatever is set at bind time, so rows bound
     * before setListener received null.
     */
    private ChatRowListener listener;

    public interface ChatRowListener {

        void onAvatarClick(String account);

        boolean onMessageLongClick(ChatMsg message);

        void onMessageResend(int id, ChatMsg message);

        void onMessageClick(View v, int position, ChatMsg message);

        void onMediaAction(ChatMsg message);

    }

    @Override
    public ChatMsg getItem(int i) {
        // Returns null when the list is null or i is at or past its size.
        if (null != messages && i < messages.size()) {
            return messages.get(i);
        }

        return null;
    }

    /**
     * 创建ChatRow
     *
     * @param context  上下文
     * @param position 消息位置
     * @return 返回消息item控件
     */
    private BaseChatRow createRow(Context context, ChatMsg message, int position) {
        String bizType = message.getBizType();
        // A null or empty bizType is drawn as plain text, the same rule getItemViewType applies.
        if(TextUtils.isEmpty(bizType)) {
            bizType = "TEXT";
        }
        BaseChatRow vh;
        switch (bizType) {
            case "PIC_FILE":
                vh = new ChatRowImg(context, message, position, this);
                break;
            case "AUDIO_FILE":
                vh = new ChatRowAudio(context, message, position, this);
                break;
            default: // TEXT and any other type
                vh = new ChatRowText(context, message, position, this);
                break;
        }

        return vh;
    }

    public ChatAdapter(Context context, List<ChatMsg> messages, String peerAccount) {
        this.context = context;
        this.messages = messages;
        this.peerAccount = peerAccount;
        this.currentAccount = MimcUserManager.getInstance().getCurrentAccount();
    }


    public void setListener(ChatRowListener listener) {
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getCount() {
        return null == messages ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMsg message = getItem(position);
        if (null == message) {
            // -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE, so such rows are not recycled; the final
            // else also returns it for any bizType other than the three known ones, which
            // createRow still draws as text.
            return -1;
        }

        boolean isSelf = false;
        // Example: a PIC_FILE message whose fromAccount equals currentAccount gives
        // TYPE_IMAGE_SEND (2), while the same message from the peer gives TYPE_IMAGE_RECEIVE (3).
        if (message.getFromAccount().equals(currentAccount)) {
            isSelf = true;
        }

        String bizType = message.getBizType();
        if(TextUtils.isEmpty(bizType)) {
            bizType = "TEXT";
        }
        if (TextUtils.equals("TEXT", bizType)) {
            return isSelf ? TYPE_TEXT_SEND : TYPE_TEXT_RECEIVE;
        } else if (TextUtils.equals("PIC_FILE", bizType)) {
            return isSelf ? TYPE_IMAGE_SEND : TYPE_IMAGE_RECEIVE;
        } else if (TextUtils.equals("AUDIO_FILE", bizType)) {
            return isSelf ? TYPE_AUDIO_SEND : TYPE_AUDIO_RECEIVE;
        } else {
            return -1;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsg msg = messages.get(position);
        BaseChatRow row;

        // A recycled view is cast back to BaseChatRow; the ListView hands back only a view of the
        // same item type, so an image row is not rebound as an audio message.
        if (convertView == null) {
            row = createRow(context, msg, position);
        } else {
            row = (BaseChatRow) convertView;
        }

        // bindData runs on both new and reused rows so a recycled row shows the current message
        // and position.
        row.bindData(msg, position, listener);

        return row;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


}
