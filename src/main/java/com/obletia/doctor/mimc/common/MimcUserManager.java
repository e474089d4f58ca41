/*
 * Manages the one logged-in MIMC user for the doctor chat. login builds an MIMCUser and registers
 * a token fetcher, a message handler and an online-status listener, then remembers the account. An
 * incoming single-chat packet for the current account goes to the registered ChatListener when
 * ChatActivity is on top and showing that sender; otherwise it becomes a notification. An EventBus
 * ConversationEvent is then posted for the unread badges. Outgoing messages are first posted to
 * the backend by uploadAndSend, whose callback calls saveAndDispatch to build a Msg, push it over
 * MIMC and hand it to the listener. History and conversation lists come over HTTP and are
 * delivered through the listener or EventBus.
 */
package com.obletia.doctor.mimc.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.easemob.util.EMLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.heytap.mcssdk.utils.ThreadUtil;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ChatBean;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.mimc.bean.ChatMsg;
import com.obletia.doctor.mimc.ui.ChatActivity;
import com.obletia.doctor.utils.ChatFileManager;
import com.obletia.doctor.utils.KYActivityMannger;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCOnlineStatusListener;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCTokenFetcher;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

import api.ApiEndpoints;

/**
 * Xiaomi MIMC
 */

public class MimcUserManager {

    private static final String TAG = "UserManager";
    /**
     * Eager singleton, so every caller shares the same user, account, token and listener state.
     */
    private static final MimcUserManager INSTANCE = new MimcUserManager();
    public static int TIMEOUT_MS = 30 * 1000;

    /**
     * Stays null until login creates a user. fetchConversations checks for null, but sendMessage
     * and saveAndDispatch call it directly, so login must come before any send.
     */
    private MIMCUser mimcUser;

    //MIMC appId
    private long appId = 0L;
    private String serverUrl = "https://mimc.chat.xiaomi.net/";

    private String cloudKey = "";
    private String appKey = "";
    private String region = "REGION_CN";
    /**
     * Empty until a login succeeds. Incoming packets are kept only if their toAccount equals it,
     * and saveAndDispatch uses it as the fromAccount of outgoing messages.
     */
    private String currentAccount = "";
    private volatile int statusCode = STATE_IDLE;
    private Object lock = new Object();

    /**
     * Overwritten on every login call, even when the account is empty or unchanged, and handed to
     * the SDK through TokenFetcher.
     */
    private String token = "";
    //目标聊天userId
    private String targetAccount = "";
    public static int STATE_IDLE = 0;
    public static int STATE_CONNECTING = 1;
    public static int STATE_ONLINE = 2;
    public static int STATE_OFFLINE = 3;
    //在线状态
    private MIMCConstant.OnlineStatus onlineStatus;
    //聊天监听
    private ChatListener chatListener;

    public static MimcUserManager getInstance() {
        return INSTANCE;
    }

    //用于登录mimc的token
    class TokenFetcher implements MIMCTokenFetcher {
        @Override
        public String fetchToken() {
            // Returns whatever token the most recent login call stored. Calling login again with
            // the same account therefore refreshes the token the SDK will read without recreating
            // the user.
            return token;
        }
    }

    //消息接收监听器
    class MessageHandler implements MIMCMessageHandler {
        //接收单聊消息
        @Override
        public void handleMessage(List<MIMCMessage> packets) {
            // Logs how many packets arrived in this batch.
            LogUtils2.debug(TAG, packets.size() + "");
            MIMCMessage packet;
            for (int i = 0; i < packets.size(); i++) {
                packet = packets.get(i);
                // Packets addressed to any other account are skipped, but the badge event after
                // the loop is still posted for the whole batch.
                if (TextUtils.equals(packet.getToAccount(), currentAccount)) {
                    //发给自己的聊天消息才处理
                    if (KYActivityMannger.getInstance().getStackSize() > 0 && KYActivityMannger.getInstance().getTopActivity() instanceof ChatActivity) {
                        com.obletia.doctor.mimc.bean.Msg msg;
                        try {
                            LogUtils2.debug(TAG, new String(packet.getPayload()));
                            // The payload is expected to be JSON for Msg. If parsing throws, a Msg
                            // is built from the raw bytes with the current time so the message can
                            // still be shown.
                            msg = JSON.parseObject(new String(packet.getPayload()), com.obletia.doctor.mimc.bean.Msg.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils2.error(TAG, new String(packet.getPayload()));
                            msg = new com.obletia.doctor.mimc.bean.Msg();
                            msg.setTimestamp(System.currentTimeMillis());
                            msg.setPayload(packet.getPayload());
                        }
                        // Received messages are wrapped as single-chat ChatMsg objects carrying
                        // the packet's bizType and sender.
                        ChatMsg chatMsg = new ChatMsg();
                        chatMsg.setBizType(packet.getBizType());
                        chatMsg.setFromAccount(packet.getFromAccount());
                        chatMsg.setMsg(msg);
                        chatMsg.setSingle(true);
                        LogUtils2.debug(TAG, "currentToChatAccount=" + fetchCurrentChatAccount() + "||msgFromAccount=" + packet.getFromAccount());
                        // fetchCurrentChatAccount asks ChatActivity which user it is showing. Only
                        // a matching sender is passed to the listener with position -1; any other
                        // sender falls to the notification branch.
                        if (TextUtils.equals(fetchCurrentChatAccount(), packet.getFromAccount())) {
                            notifyMessage(chatMsg, -1);
                        } else {
                            //走通知栏逻辑
                            MessageDispatcher.getInstance().setNotificationProvider(createNotifyProvider()).showNotification(packet, false);
                        }
                    } else {
                        //走通知栏
                        MessageDispatcher.getInstance().setNotificationProvider(createNotifyProvider()).showNotification(packet, false);
                    }

                }
            }
            //刷新全局小红点
            EventBus.getDefault().post(new ConversationEvent("1", "", true));
        }

        //接收群聊消息
        @Override
        public void handleGroupMessage(List<MIMCGroupMessage> packets) {

        }

        //处理消息发送超时
        @Override
        public void handleSendMessageTimeout(MIMCMessage mimcMessage) {
            // The timeout goes to the listener only when one is set; otherwise it is only logged.
            LogUtils2.debug(TAG, "handleSendMessageTimeout超时");
            if (chatListener != null) {
                chatListener.onSendTimeout(mimcMessage);
            }
        }

        /**
         * The group and unlimited-group callbacks are empty, so group messages and their timeouts
         * are dropped.
         */
        @Override
        public void handleSendGroupMessageTimeout(MIMCGroupMessage mimcGroupMessage) {

        }

        @Override
        public void handleUnlimitedGroupMessage(List<MIMCGroupMessage> packets) {

        }

        //处理消息发送超时
        @Override
        public void handleSendUnlimitedGroupMessageTimeout(MIMCGroupMessage mimcGroupMessage) {

        }

        @Override
        public void handleServerAck(MIMCServerAck serverAck) {
            // The server ack is logged and forwarded to the listener when one is set.
            LogUtils2.debug(TAG, "serverAck" + serverAck.getDesc());
            if (chatListener != null) {
                chatListener.onServerAck(serverAck);
            }
        }
    }

    //在线状态监听器
    class OnlineStatusHandler implements MIMCOnlineStatusListener {
        @Override
        public void statusChange(MIMCConstant.OnlineStatus status, String errType, String errReason, String errDescription) {
            // Stored for getOnlineStatus, which the notification launch intent checks. With no
            // listener set, the status is posted instead as ConversationEvent type "3" carrying
            // the status object.
            onlineStatus = status;
            if (chatListener != null) {
                chatListener.onStatusChange(status);
            } else {
                EventBus.getDefault().post(new ConversationEvent("3", status, true));
            }
            LogUtils2.debug(TAG, String.format("-------statusChange------- status:%s errType:%s errReason:%s errDescription:%s",
                    status, errType, errReason, errDescription));
        }
    }
    ///////////////////////////////////////////// 分割线 ///////////////////////////////////////////////////

    private String getNotifyText(MIMCMessage packet, Context context) {
        String notifyText = "";
        // Maps bizType to a string resource, for example "AUDIO_FILE" to R.string.voice_prefix. An
        // unknown type logs an error and returns an empty string.
        switch (packet.getBizType()) {
            case "TEXT":
                notifyText = getStringRes(context, R.string.prompt);
                break;
            case "AUDIO_FILE":
                notifyText = getStringRes(context, R.string.voice_prefix);
                break;
            case "PIC_FILE":
                notifyText = getStringRes(context, R.string.picture);
                break;
            default:
                EMLog.e("UserManager", "error, unknow type");
                break;
        }

        return notifyText;
    }

    private String getStringRes(Context context, int resId) {
        // Resolves through the given context's resources; callers here pass the application
        // instance.
        return context.getResources().getString(resId);
    }

    /**
     * A new provider is built for each notification. The title and latest text come back null, and
     * the icons are fixed resources.
     */
    private MessageDispatcher.NotificationProvider createNotifyProvider() {
        return new MessageDispatcher.NotificationProvider() {
            @Override
            public int getSmallIcon(MIMCMessage packet) {
                return R.drawable.icon_notification;
            }

            @Override
            public String getDisplayedText(MIMCMessage packet) {
                // Uses the application context because the provider is not tied to any visible
                // activity.
                String notifyText = getNotifyText(packet, KYunHealthApplication.getInstance());
                return "TEXT" == packet.getBizType() ? notifyText.replaceAll("", "") : notifyText;
            }

            @Override
            public String getTitle(MIMCMessage packet) {
                return null;
            }

            @Override
            public String getLatestText(MIMCMessage packet, int k, int v) {
                return null;
            }

            @Override
            public int getLargeIcon(MIMCMessage packet) {
                return R.mipmap.ic_launcher;
            }

            @Override
            public Intent getLaunchIntent(MIMCMessage packet) {
                // Tapping the notification opens ChatActivity with the sender as "userId" and
                // chatType 1, but only while the stored status is ONLINE; otherwise no intent is
                // returned.
                if (MimcUserManager.getInstance().getOnlineStatus() == MIMCConstant.OnlineStatus.ONLINE) {
                    //如果在线,点击通知栏
                    Intent newIntent = new Intent(KYunHealthApplication.getInstance(), ChatActivity.class);
                    newIntent.putExtra("userId", packet.getFromAccount());
                    newIntent.putExtra("chatType", 1);
                    return newIntent;
                }
                return null;
            }
        };
    }

    private String fetchCurrentChatAccount() {
        // Reads the account from the static ChatActivity instance and also caches it in
        // targetAccount as a side effect.
        targetAccount = ChatActivity.getInstance().getChatUsername();
        return targetAccount;
    }

    /*********************
     * 功能方法
     ******************************/

    /**
     * 更新消息状态
     *
     * @param msgId 消息id
     */
    public void markRead(final String msgId) {
        // Posts status "1" for the given message id. Both the success and error results are only
        // logged.
        OkHttpUtils.post().
                url(ApiEndpoints.sendMessageStatusUrl).
                addParams("msgId", msgId).
                addParams("status", "1").
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils2.error(TAG, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.error(TAG, msgId + "" + response);
                    }
                });
    }

    /**
     * 发送已发消息通知
     *
     * @param chatMsg
     */
    public void notifyMessage(ChatMsg chatMsg, int position) {
        // Does nothing when no listener is set, so messages dispatched then are not shown
        // anywhere.
        if (chatListener != null) {
            chatListener.onMessageReceived(chatMsg, position);
        }
    }

    /**
     * 获取当前用户的id
     *
     * @return
     */
    public String getCurrentAccount() {
        return currentAccount;
    }

    /**
     * 回话列表
     *
     * @param appUserId
     */
    public void fetchConversations(String appUserId) {
        // Without a logged-in user it returns before the request, so EventBus subscribers receive
        // no type "2" event at all.
        if (mimcUser == null) {
            LogUtils2.debug(TAG, "getAllConversationV2====mUser为空");
            return;
        }
        // 10 * 60000 gives timeouts of 600000 ms, which is ten minutes. Results are posted as
        // ConversationEvent type "2": an empty body is sent as a failure with a message, and a
        // non-empty body is sent as the raw response with success true.
        OkHttpUtils.post().url(ApiEndpoints.chatSessionListUrl).
                addParams("appUserId", appUserId).
                build().
                writeTimeOut(10 * 60000).
                readTimeOut(10 * 60000).
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils2.error(TAG, e.toString());
                        EventBus.getDefault().post(new ConversationEvent("2", "", false));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.error(TAG, response + "");
                        if (TextUtils.isEmpty(response)) {
                            EventBus.getDefault().post(new ConversationEvent("2", "获取会话列表失败", false));
                        } else {
                            EventBus.getDefault().post(new ConversationEvent("2", response, true));
                        }
                    }
                });
    }

    /**
     * 判断在线状态
     *
     * @return
     */
    public MIMCConstant.OnlineStatus getOnlineStatus() {
        return onlineStatus;
    }

    /**
     * 返回用户
     *
     * @return
     */
    public MIMCUser getUser() {
        return mimcUser;
    }

    /**
     * 登录
     *
     * @param account
     * @param token
     */
    public MIMCUser login(String account, String token) {
        // The steps run in a fixed order. The token is stored first; an empty account returns
        // null; the same account returns the existing user; any other account logs out and
        // destroys the old user before a new one is created.
        this.token = token;
        LogUtils2.error(TAG, TextUtils.isEmpty(token) ? "token empty" : "token received");
        if ((account == null || account.isEmpty())) {
            return null;
        }
        if (currentAccount.equals(account)) {
            return getUser();
        }
        if (getUser() != null) {
            getUser().logout();
            getUser().destroy();
        }
        //创建会话用户资源，判断是否有重复用户创建

        try {
            // The user is created with appId, the account and a root directory from
            // ChatFileManager. Handlers are registered before currentAccount is updated, so if any
            // step throws, currentAccount keeps its old value and the current mimcUser field is
            // returned.
            mimcUser = MIMCUser.newInstance(appId, account, ChatFileManager.getInstance().initRootDir(KYunHealthApplication.getInstance().getApplicationContext()));
            mimcUser.registerTokenFetcher(new TokenFetcher());
            mimcUser.registerMessageHandler(new MessageHandler());
            mimcUser.registerOnlineStatusListener(new OnlineStatusHandler());
            currentAccount = account;
        } catch (Exception e) {
            e.printStackTrace();
            return getUser();
        }
        return mimcUser;
    }

    public void fetchHistory(String toAccount, String fromAccount, String timeStamps) {

        // Requests 20 messages older than the given timestamp, with empty forward and extra
        // values.
        requestHistory(toAccount, fromAccount, timeStamps, "20", "", "");
    }

    public void requestHistory(String toAccount, String fromAccount, String timeStamps, String limit, String forward, String isPullIn) {
        try {
            // All request values are sent as form strings. Any exception thrown while building the
            // request is caught and printed.
            OkHttpUtils.post().url(ApiEndpoints.chatHistoryUrl).
                    addParams("fromAccount", fromAccount).
                    addParams("toAccount", toAccount).
                    addParams("utcToTime", timeStamps).
                    addParams("count", limit).
                    addParams("", forward).
                    addParams("extra", isPullIn).
                    build().
                    writeTimeOut(10 * 60000).
                    readTimeOut(10 * 60000).
                    execute(new StringCallback() {
                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Both the success and failure results go to onConversationLoaded.
                            // With no listener they are only logged.
                            if (chatListener != null) {
                                chatListener.onConversationLoaded(e.getMessage(), false);
                            } else {
                                LogUtils2.error("UserManager", "onHandleMIMCMsgListener为空");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (chatListener != null) {
                                // An empty body is reported as a failure with a fixed message; any
                                // other body is passed on raw with success true.
                                if (TextUtils.isEmpty(response)) {
                                    chatListener.onConversationLoaded("没有历史消息", false);
                                } else {
                                    chatListener.onConversationLoaded(response, true);
                                }
                            } else {
                                LogUtils2.error("UserManager", "onHandleMIMCMsgListener为空");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送文字等消息
     *
     * @param toAccount 接收用户ID
     * @param chatMsg   消息内容
     */
    public void sendMessage(String toAccount, ChatMsg chatMsg, int position) {
        // Sends the Msg JSON straight over MIMC without a backend upload.
        this.targetAccount = toAccount;
        String packetId = mimcUser.sendMessage(toAccount, JSON.toJSONString(chatMsg.getMsg()).getBytes(), chatMsg.getBizType());
        // A non-empty packet id marks the message acked "1", calls onMessageSent and reports to
        // the backend with an empty isSuccess. An empty id only shows a toast, and the listener is
        // not told.
        if (!TextUtils.isEmpty(packetId)) {
            chatMsg.setIsAck("1");
            if (chatListener != null) {
                chatListener.onMessageSent(chatMsg, position);
            }
            reportSendResult(chatMsg.getMsgId(), "");
        } else {
            ToastUtils.show(KYunHealthApplication.getInstance().getApplicationContext(), "发送失败,请重试");
        }
    }

    /**
     * 根据消息类型弹出数据
     *
     * @param message 消息内容
     * @param type    消息类型
     */
    private byte[] encodeBody(Object message, String type, boolean isUpdate) {
        // TEXT returns the string bytes. AUDIO_FILE or an empty type returns the string bytes when
        // isUpdate is true (server data), or the File's absolute path when it is false. In that
        // case content must be a File or the cast throws.
        switch (type) {
            case "TEXT":
                return String.valueOf(message).getBytes();
            case "":
            case "AUDIO_FILE":
                if (isUpdate) {
                    return String.valueOf(message).getBytes();
                } else {
                    return ((File) message).getAbsolutePath().getBytes();
                }
        }
        // Any other type, such as PIC_FILE, falls through here. For a File this is its path from
        // File.toString.
        return String.valueOf(message).getBytes();
    }

    /**
     * 上传消息内容并发送
     *
     * @param appUserId
     * @param oppositeAppUserId
     * @param msgId
     * @param content
     * @param msgType
     */
    public void uploadAndSend(String appUserId, String oppositeAppUserId, String msgId, Object content, String msgType, int position, View view, String duration) {
        // The message is first posted to the backend as a form. The result decides whether
        // saveAndDispatch pushes it over MIMC (success) or only shows it locally as unsent (any
        // failure).
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(ApiEndpoints.chatSendUrl).
                addParams("appUserId", appUserId).
                addParams("oppositeAppUserId", oppositeAppUserId).
                addParams("", msgType).
                addParams("msgId", msgId);
        // Converts msgType to a number. An unknown type stays -1 and adds no message content to
        // the form.
        int type = -1;
        switch (msgType) {
            case "TEXT":
                type = 0;
                break;
            case "PIC_FILE":
                type = 1;
                break;
            case "AUDIO_FILE":
                type = 2;
                break;
            case "TEXT_URL"://如果要发送,http的,就加上这一段
                type = 3;
                break;
        }
        switch (type) {
            case 0:
            case 3:
                // Text and text-URL messages send their content as the "msg" string.
                postFormBuilder.addParams("msg", String.valueOf(content));
                break;
            case 1:
                File picture = (File) content;
                // The picture part uses the file name as its key and the name plus ".jpg" as the
                // upload file name; content must be a File.
                postFormBuilder.addFile(picture.getName(), picture.getName() + ".jpg", picture);
                break;
            case 2:
                File voice = (File) content;
                // Voice uploads also carry duration, with the file sent under its own name.
                postFormBuilder.addParams("duration", duration).addFile(voice.getName(), voice.getName() + "", voice);

                break;
        }
        // Uses the same ten-minute timeouts. onBefore makes the passed view visible, and
        // saveAndDispatch hides it again on every outcome.
        postFormBuilder.build().writeTimeOut(10 * 60000).readTimeOut(10 * 60000).execute(new StringCallback() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils2.error(TAG, "发送消息失败:" + e.getMessage());
                // On a network error the message is shown locally as failed with an empty id, so
                // saveAndDispatch does not report it to the backend.
                saveAndDispatch(oppositeAppUserId, "", encodeBody(content, msgType, false), msgType, position, true, view, duration);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.info(TAG, "发送聊天消息:" + response);
                Gson gson = new Gson();
                BasicEntity<ChatBean> result = null;
                try {
                    result = gson.fromJson(response, new TypeToken<BasicEntity<ChatBean>>() {
                    }.getType());
                    if (result != null) {
                        if (TextUtils.equals("200", result.getStatus())) {
                            // On status "200", data is the server-side content that replaces the
                            // local body. The message is dispatched with isError false, so it is
                            // sent over MIMC under the server's id.
                            String data = result.getData().getData();
                            saveAndDispatch(oppositeAppUserId, result.getData().getId(), encodeBody(data, msgType, true), msgType, position, false, view, duration);
                            switch (msgType) {
                                case "PIC_FILE":
                                    break;
                                case "AUDIO_FILE":
                                    ThreadUtil.executeOnBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            File file = (File) content;
                                            // Moves the uploaded voice file into the voice
                                            // directory, named after the last path segment of data
                                            // with hyphens removed. For example, data ending
                                            // "/ab-cd.amr" becomes voiceDir plus "/abcd.amr". This
                                            // runs on a background thread, and the rename result
                                            // is only logged.
                                            boolean isSuccess = file.renameTo(new File(ChatFileManager.getInstance().getVoiceDir().getAbsolutePath() + data.substring(data.lastIndexOf("/")).replace("-", "")));
                                            LogUtils2.log("" + isSuccess);
                                        }
                                    });
                                    break;
                            }

                        } else {
                            // A non-200 status marks the message as failed but keeps the server id
                            // when there is one. saveAndDispatch then reports it, because the id
                            // is non-empty and ack is "0".
                            saveAndDispatch(oppositeAppUserId, result.getData() != null ? result.getData().getId() : "", encodeBody(content, msgType, false), msgType, position, true, view, duration);
                        }
                    } else {
                        saveAndDispatch(oppositeAppUserId, "", encodeBody(content, msgType, false), msgType, position, true, view, duration);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // A response that cannot be parsed is treated like a network error: an empty
                    // id and a local failed message.
                    saveAndDispatch(oppositeAppUserId, "", encodeBody(content, msgType, false), msgType, position, true, view, duration);
                }

            }
        });
    }

    //通知后台 是否发送失败
    private void reportSendResult(String msgId, String isSuccess) {
        // Posts the message id with the given isSuccess value; every caller here passes an empty
        // string. The response is only logged.
        OkHttpUtils.post().
                url(ApiEndpoints.chatCheckErrorUrl).
                addParams("msgId", msgId).
                addParams("isSuccess", isSuccess).
                build().
                writeTimeOut(10 * 60000).
                readTimeOut(10 * 60000).
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils2.error(TAG, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.error(TAG, "返回发送失败状态:" + response);
                    }
                });
    }


    /**
     * Builds the outgoing Msg from the body plus the sender's org, name and photo taken from the
     * application, then sends it or marks it failed. It notifies the listener in either case.
     */
    public void saveAndDispatch(String toAppAccount, String msgId, byte[] body, String msgType, int position, boolean isError, View view, String duration) {
        LogUtils2.debug("toAppAccount=", toAppAccount + "");
        this.targetAccount = toAppAccount;
        com.obletia.doctor.mimc.bean.Msg msg = new com.obletia.doctor.mimc.bean.Msg();
        msg.setVersion(ProtocolConstants.VERSION);
        msg.setMsgId(msgId);
        msg.setTimestamp(System.currentTimeMillis());
        msg.setPayload(body);

        msg.setOrgId(KYunHealthApplication.getInstance().getOrgId());
        // Uses name2 when it is set, and the doctor user name otherwise.
        msg.setName(TextUtils.isEmpty(KYunHealthApplication.getInstance().getName2()) ? KYunHealthApplication.getInstance().getDoctorUserName() : KYunHealthApplication.getInstance().getName2());
        msg.setUserPhoto(KYunHealthApplication.getInstance().getUserPhoto());
        if (TextUtils.equals("AUDIO_FILE", msgType)) {
            // Audio messages always carry a duration, defaulting to "0" when none is given, and
            // status "0".
            msg.setDuration(TextUtils.isEmpty(duration) ? "0" : duration);
            msg.setStatus("0");
        }
        String s = JSON.toJSONString(msg);
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setBizType(msgType);
        chatMsg.setFromAccount(currentAccount);
        chatMsg.setMsg(msg);
        chatMsg.setSingle(true);
        chatMsg.setMsgId(msgId);
        // isError skips the MIMC send and marks the message unacked. Otherwise the ack follows the
        // SDK's result: an empty packet id gives "0", and any other gives "1".
        if (isError) {
            chatMsg.setIsAck("0");
        } else {
            String packetId = mimcUser.sendMessage(toAppAccount, s.getBytes(), msgType);
            chatMsg.setIsAck(TextUtils.isEmpty(packetId) ? "0" : "1");
        }
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        // Outgoing messages reach the listener through onMessageReceived, with the caller's
        // position.
        notifyMessage(chatMsg, position);
        // Reports only an identified message that ended unacked. For example, the upload returned
        // id "42" but MIMC returned no packet id; messages with an empty id are never reported.
        if (!TextUtils.isEmpty(msgId) && TextUtils.equals("0", chatMsg.getIsAck())) {
            reportSendResult(msgId, "");
        }
    }

    /*****************************
     * 接口声明
     ********************************/

    public interface ChatListener {
        /**
         * onMessageSent is called only from sendMessage. Messages sent through uploadAndSend reach
         * the listener through onMessageReceived instead.
         */
        void onMessageSent(ChatMsg chatMsg, int position);

        void onMessageReceived(ChatMsg chatMsg, int position);

        void onServerAck(MIMCServerAck serverAck);

        void onSendTimeout(MIMCMessage mimcMessage);

        void onStatusChange(MIMCConstant.OnlineStatus status);

        void onHistoryLoaded(String history, boolean isSuccess);

        /**
         * Receives the results of requestHistory: the raw response on success, or a message text
         * on failure.
         */
        void onConversationLoaded(String conversation, boolean isSuccess);
    }

    /**
     * Holds one listener at a time, and a new call replaces the previous one. Passing null stops
     * all callbacks and sends status changes to EventBus instead.
     */
    public void setChatListener(ChatListener listener) {
        this.chatListener = listener;
    }

}
