/*
 * Renders the conversation list, where each entry is either a chat with a contact or a
 * notification summary, into rows inflated from ease_row_chat_history. getView caches each row's
 * child views in a ConversationViewHolder kept in the view tag, then fills name, avatar, unread
 * badge, last message and time from whichever payload the entity carries. Unread counts for chats
 * come from UnreadCountUtils by the contact's app user id, while notifications carry their own
 * count. The list passed to the constructor is shared with ArrayAdapter and read directly by
 * getItem and getCount.
 */
package com.obletia.doctor.mimc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseSmileUtils;
import com.obletia.doctor.R;
import com.obletia.doctor.mimc.bean.EaseNotification;
import com.obletia.doctor.mimc.bean.MIMCConversation;
import com.obletia.doctor.mimc.bean.MIMCConversationEntity;
import com.obletia.doctor.mimc.bean.MIMCConversationType;
import com.obletia.doctor.mimc.utils.UnreadCountUtils;
import com.obletia.doctor.utils.AppUtils;
import com.obletia.doctor.utils.DateUtils2;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;

import java.util.Date;
import java.util.List;

/**
 * 自定义ConversationAdapter
 */
public class ConversationAdapter extends ArrayAdapter<MIMCConversationEntity> {
	
	private static final String TAG = "ConversationAdapater";

	private Context context;
	/**
	 * The same list handed to the ArrayAdapter superclass; getCount and getItem read it directly,
	 * so it has to be non-null.
	 */
	private List<MIMCConversationEntity> conversations;
	private boolean editable;
	protected int nameSize;
	protected int timeSize;
	protected int messageSize;
	protected int unreadBadgeSize;
	protected int avatarSize;
	protected float textScale;

	public ConversationAdapter(Context context, int resource, List<MIMCConversationEntity> conversationList) {
		super(context, resource, conversationList);
		LogUtils2.log(TAG, "new ConversationAdapater");
		this.context = context;
		this.conversations = conversationList;
	}

	private List<MIMCConversationEntity> allConversations;

	@Override
	public MIMCConversationEntity getItem(int i) {
		// Returns null for an index at or past the end; getView relies on positions staying below
		// getCount.
		if (i < conversations.size()) {
			return conversations.get(i);
		}

		return null;
	}

	/**
	 * set the item name size
	 *
	 * @param size
	 *			  the size of item name
	 */
	public void setNameSize(int size) {
		this.nameSize = size;
	}

	/**
	 * set the item unread badge size
	 *
	 * @param size
	 *			  the size of item unread badge
	 */
	public void setUnreadBadgeSize(int size) {
		this.unreadBadgeSize = size;
	}

	/**
	 * set the item time size
	 *
	 * @param size
	 *			  the size of item time
	 */
	public void setTimeSize(int size) {
		this.timeSize = size;
	}

	/**
	 * set the item avatar size
	 *
	 * @param size
	 *			  the size of item avatar
	 */
	public void setAvatarSize(int size) {
		this.avatarSize = size;
	}

	/**
	 * set the item message size
	 *
	 * @param size
	 *			  the size of item message
	 */
	public void setMessageSize(int size) {
		this.messageSize = size;
	}
	/**
	 * set the scale value of text size
	 *
	 * @param textScale
	 */
	public void setTextScale(float textScale) {
		this.textScale = textScale;
	}

	@Override
	public int getCount() {
		return conversations.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LogUtils2.log(TAG, "getView");

		if (convertView == null) {
			// Inflated with attachToRoot false so the ListView, not the inflater, adds the row to
			// the parent.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_chat_history, parent, false);
		}

		// The holder lives in the view tag, so a recycled row skips the findViewById lookups
		// below.
		ConversationViewHolder holder = (ConversationViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ConversationViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.unreadView = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.messageView = (TextView) convertView.findViewById(R.id.message);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
			holder.statusView = convertView.findViewById(R.id.msg_state);
			holder.layoutView = (RelativeLayout) convertView.findViewById(R.id.list_itease_layout);
			convertView.setTag(holder);
		}

		MIMCConversationEntity entity = getItem(position);
		// Any type other than CONVERSATION, including the null type left by the entity's no-arg
		// constructor, takes the notification branch.
		if (entity.getType() == MIMCConversationType.CONVERSATION) {
			MIMCConversation conv = entity.getConversation();

			String account = conv.getAppUserId();
			// A null or empty head picture URL falls back to the default head drawable, so a
			// recycled row does not keep the previous contact's avatar.
			if(!TextUtils.isEmpty(conv.getHeadPicture())) {
				ImageLoader.loadHeadImage(context, conv.getHeadPicture(), holder.avatarView);
			} else {
				holder.avatarView.setImageResource(R.drawable.def_list_head);
			}
			holder.nameView.setText(conv.getNickName());

			// 获取未读消息数
			int num = Integer.parseInt(UnreadCountUtils.getUnreadNum(account));
			// The unread count arrives as a string and is parsed above; for example "3" gives 3
			// and shows the badge formatted by AppUtils.formatCount, while "0" hides it with
			// INVISIBLE, keeping its layout space.
			if (num > 0) {
				holder.unreadView.setText(AppUtils.formatCount(num));
				holder.unreadView.setVisibility(View.VISIBLE);
			} else {
				holder.unreadView.setVisibility(View.INVISIBLE);
			}

			// EaseSmileUtils.getSmiledText turns the last message text into styled text with
			// emoticons for the TextView.
			holder.messageView.setText(EaseSmileUtils.getSmiledText(getContext(), conv.getLastMsg()));
			// sendTime is parsed with the pattern yyyy-MM-dd HH:mm:ss before DateUtils2 formats it
			// for display.
			holder.timeView.setText(DateUtils2.formatDisplayTime(DateUtils2.parseDate(conv.getSendTime(), "yyyy-MM-dd HH:mm:ss")));
		} else {
			EaseNotification notification = entity.getNotification();
			holder.nameView.setText(notification.getTitle());
			holder.avatarView.setImageResource(R.drawable.icon_noti_display_tips);
			if (notification.getNotReadCount() > 0) {
				holder.unreadView.setText(AppUtils.formatCount(notification.getNotReadCount()));
				holder.unreadView.setVisibility(View.VISIBLE);
			} else {
				holder.unreadView.setVisibility(View.INVISIBLE);
			}
			holder.messageView.setText(notification.getContent());
			String notiTime;
			// When createTime is null the time comes from notiCreateTime, wrapped in
			// java.util.Date, which reads a long as milliseconds since the epoch.
			if(null == notification.getCreateTime()) {
				notiTime = DateUtils2.formatDisplayTime(new Date(notification.getNotiCreateTime()));
			} else {
				notiTime = DateUtils2.formatDisplayTime(notification.getCreateTime());
			}
			holder.timeView.setText(notiTime);
			// Only notification rows set the status view to GONE; the conversation branch leaves
			// its visibility as it was.
			holder.statusView.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Overridden only to log each refresh before ArrayAdapter redraws the list.
		LogUtils2.log(TAG, "notifyDataSetChanged");

		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int i) {
		// Ids are the positions themselves, so an entry's id changes when entries move.
		return i;
	}

	/**
	 * Created once per inflated row and reused through the view tag.
	 */
	private static class ConversationViewHolder {
		TextView nameView;
		TextView unreadView;
		TextView messageView;
		TextView timeView;
		ImageView avatarView;
		RelativeLayout layoutView;
		View statusView;
	}
}
