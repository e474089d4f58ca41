/*
 * Shows one text chat message as a row. inflateView picks the sent or received bubble layout by
 * comparing the sender account with the logged-in user's id. findViews then looks up the content
 * TextView in that layout. onSetUpView decodes the message payload bytes into a string and
 * displays it with emoticon spans.
 */
package com.obletia.doctor.mimc.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseSmileUtils;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.mimc.bean.ChatMsg;

/**
 * 文字消息
 */
public class ChatRowText extends BaseChatRow {
    private TextView messageText;

    public ChatRowText(Context context, ChatMsg message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void findViews() {
        messageText = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void inflateView() {
        // TextUtils.equals treats two nulls as equal and does not throw when the sender account is
        // null.
        boolean flag = TextUtils.equals(message.getFromAccount(), KYunHealthApplication.getInstance().getId());

        // Passing this as the root attaches the chosen bubble layout directly under this row view.
        inflater.inflate(flag
                ? R.layout.ease_row_sent_message
                : R.layout.ease_row_received_message, this);
    }

    private void handleOwnMessage() {
        boolean flag = message.getFromAccount().equals(currentAccount);
        if (flag) {
            onOwnMessage();
        }
    }


    @Override
    protected void onBubbleClick() {

    }

    @Override
    protected void onUpdateView() {

    }

    @Override
    protected void onSetUpView() {
        String text;
        try {
            // The bytes decode with the platform default charset; any exception, such as a null
            // message or payload, falls back to a fixed error text so the row still shows
            // something.
            text = new String(message.getMsg().getPayload());
        } catch (Exception e) {
            e.printStackTrace();
            text = "解析错误";
        }
        // getSmiledText turns emoticon codes in the text into image spans, and
        // BufferType.SPANNABLE keeps them as spans in the view.
        Spannable span = EaseSmileUtils.getSmiledText(context, text);
        // 设置内容
        messageText.setText(span, TextView.BufferType.SPANNABLE);
    }
}
