package com.obletia.doctor.mimc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.easemob.chatuidemo.DemoHelper;
import com.google.gson.Gson;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.mimc.adapter.ConversationAdapter;
import com.obletia.doctor.mimc.bean.Conversation;
import com.obletia.doctor.mimc.bean.EaseNotification;
import com.obletia.doctor.mimc.bean.MIMCConversation;
import com.obletia.doctor.mimc.bean.MIMCConversationEntity;
import com.obletia.doctor.mimc.bean.MIMCConversationType;
import com.obletia.doctor.mimc.common.MimcUserManager;
import com.obletia.doctor.mimc.utils.UnreadCountUtils;
import com.obletia.doctor.ui.MessagesActivity;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab of MessagesActivity: the doctor's MIMC conversations (/rest/sendMessage/sessionList through
 * MimcUserManager, answered with ConversationEvent "2"), each with its unread count; a tap opens ChatActivity with
 * that member. When the screen shows no notice tab (tag other than 0) the latest notice heads the list and opens
 * the notices. A new message (ConversationEvent "1") reloads the list and the tab's badge.
 */
public class ConversationListFragment extends Fragment {
    private static final String TAG = "ConversationList";

    private int tag;
    private ListView listView;
    private TextView emptyView;
    private ConversationAdapter adapter;
    private final List<MIMCConversationEntity> conversations = new ArrayList<>();

    public static ConversationListFragment newInstance(int tag) {
        ConversationListFragment fragment = new ConversationListFragment();
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        tag = getArguments() == null ? 0 : getArguments().getInt("tag");
        listView = root.findViewById(R.id.list);
        emptyView = root.findViewById(R.id.empty_hint);
        adapter = new ConversationAdapter(getActivity(), R.layout.ease_row_chat_history, conversations);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MIMCConversationEntity entity = conversations.get(position);
                if (entity.getType() == MIMCConversationType.CONVERSATION) {
                    MIMCConversation conv = entity.getConversation();
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("userId", conv.getAppUserId());
                    intent.putExtra("userName", conv.getNickName());
                    intent.putExtra("userAvatar", conv.getHeadPicture());
                    intent.putExtra("chatType", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MessagesActivity.class);
                    intent.putExtra("tag", 0);
                    startActivity(intent);
                }
            }
        });
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        MimcUserManager.getInstance().fetchConversations(KYunHealthApplication.getInstance().getId());
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationEvent(ConversationEvent event) {
        if (listView == null) {
            return;
        }
        if (TextUtils.equals("1", event.getTag())) {
            if (event.isResult()) {
                MimcUserManager.getInstance().fetchConversations(KYunHealthApplication.getInstance().getId());
            } else {
                showList(null);
            }
        } else if (TextUtils.equals("2", event.getTag())) {
            if (!event.isResult()) {
                if (!TextUtils.isEmpty((String) event.getData())) {
                    ToastUtils.showToast(getActivity(), (String) event.getData());
                }
                return;
            }
            try {
                Conversation c = new Gson().fromJson((String) event.getData(), Conversation.class);
                showList(c == null || c.getData() == null ? new ArrayList<MIMCConversation>() : c.getData().getContacts());
            } catch (RuntimeException e) {
                LogUtils2.e(TAG, "session list: " + e.getMessage());
            }
        }
    }

    private List<MIMCConversation> lastContacts = new ArrayList<>();

    /** Rebuilds the rows from the contacts (null: the last ones) and refreshes the chat tab's badge. */
    private void showList(List<MIMCConversation> contacts) {
        if (contacts != null) {
            lastContacts = contacts;
        }
        conversations.clear();
        EaseNotification notice = DemoHelper.getInstance().getTempEaseNoti();
        if (tag != 0 && !TextUtils.isEmpty(notice.getTitle())) {
            conversations.add(new MIMCConversationEntity(notice));
        }
        for (MIMCConversation conv : lastContacts) {
            conversations.add(new MIMCConversationEntity(conv));
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        int unread = 0;
        for (String n : UnreadCountUtils.getUnreadMap().values()) {
            unread += Integer.parseInt(n);
        }
        if (getActivity() instanceof MessagesActivity && tag == 0) {
            ((MessagesActivity) getActivity()).showMessageBadge(unread);
        }
    }
}
