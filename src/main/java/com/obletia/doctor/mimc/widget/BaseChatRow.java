package com.obletia.doctor.mimc.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.mimc.adapter.ChatAdapter;
import com.obletia.doctor.mimc.bean.ChatMsg;
import com.obletia.doctor.mimc.common.MimcUserManager;
import com.obletia.doctor.utils.DateUtils2;
import com.obletia.doctor.utils.ImageLoader;

import java.util.Date;

/**
 * One row of the chat list (ChatAdapter): the subclass inflates the sent or received layout for its kind of
 * message and fills the bubble; this base shows the time, the sender's avatar and, for the doctor's own messages,
 * whether the chat service took it (isAck "1") or it failed, in which case tapping the failure mark sends it again
 * through the adapter's listener (ChatRowListener.onMessageClick with the row's progress view).
 */
public abstract class BaseChatRow extends LinearLayout {
    protected Context context;
    protected LayoutInflater inflater;
    protected BaseAdapter adapter;
    protected ChatMsg message;
    protected int position;
    protected String currentAccount;
    protected ChatAdapter.ChatRowListener listener;

    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected View bubbleLayout;
    protected View progressBar;
    protected View statusView;

    public BaseChatRow(Context context, ChatMsg message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        this.currentAccount = MimcUserManager.getInstance().getCurrentAccount();
        setOrientation(VERTICAL);
        inflateView();
        timeStampView = findViewById(R.id.timestamp);
        userAvatarView = findViewById(R.id.iv_userhead);
        bubbleLayout = findViewById(R.id.bubble);
        progressBar = findViewById(R.id.progress_bar);
        statusView = findViewById(R.id.msg_status);
        findViews();
    }

    /** Shows the message of this position (rows are recycled). */
    public void bindData(ChatMsg msg, int position, ChatAdapter.ChatRowListener listener) {
        this.message = msg;
        this.position = position;
        this.listener = listener;
        if (timeStampView != null) {
            long ts = msg.getMsg() == null ? 0 : msg.getMsg().getTimestamp();
            timeStampView.setText(ts > 0 ? DateUtils2.formatDisplayTime(new Date(ts)) : "");
        }
        if (userAvatarView != null) {
            String photo = msg.getMsg() == null ? null : msg.getMsg().getUserPhoto();
            if (isOwn()) {
                photo = KYunHealthApplication.getInstance().getUserPhoto();
            }
            if (!TextUtils.isEmpty(photo)) {
                ImageLoader.loadHeadImage(context, photo, userAvatarView);
            } else {
                userAvatarView.setImageResource(R.drawable.def_list_head);
            }
        }
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBubbleClick();
                }
            });
            bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return BaseChatRow.this.listener != null && BaseChatRow.this.listener.onMessageLongClick(message);
                }
            });
        }
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(GONE);
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseChatRow.this.listener != null) {
                        BaseChatRow.this.listener.onMessageClick(progressBar, BaseChatRow.this.position, message);
                    }
                }
            });
        }
        if (isOwn()) {
            onOwnMessage();
        }
        onSetUpView();
    }

    private boolean isOwn() {
        return message != null && TextUtils.equals(message.getFromAccount(), currentAccount);
    }

    /** The doctor's own message: marked failed when the chat service did not take it. */
    protected void onOwnMessage() {
        if (statusView != null) {
            statusView.setVisibility(TextUtils.equals("0", message.getIsAck()) ? VISIBLE : GONE);
        }
    }

    protected abstract void inflateView();

    protected abstract void findViews();

    protected abstract void onSetUpView();

    protected abstract void onUpdateView();

    protected abstract void onBubbleClick();
}
