/*
 * Renders an image-message row: inflateView picks the sent or received layout by sender, findViews
 * binds the image, onSetUpView loads a thumbnail from the payload's path, and a tap opens
 * ShowBigImageActivity with that same path under the "remotepath" extra.
 */
package com.obletia.doctor.mimc.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.mimc.bean.ChatMsg;
import com.obletia.doctor.ui.ShowBigImageActivity;
import com.obletia.doctor.utils.ImageLoader;

/**
 * 图片消息: the picture (its URL once uploaded, or the local file while sending); a tap shows it full size.
 */
public class ChatRowImg extends BaseChatRow {
    private ImageView imageView;

    public ChatRowImg(Context context, ChatMsg message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void inflateView() {
        boolean own = TextUtils.equals(message.getFromAccount(), KYunHealthApplication.getInstance().getId());
        inflater.inflate(own ? R.layout.ease_row_sent_picture : R.layout.ease_row_received_picture, this);
    }

    @Override
    protected void findViews() {
        imageView = (ImageView) findViewById(R.id.image);
    }

    /**
     * Decodes the payload bytes with the platform default charset; any exception, such as a null
     * message or payload, yields an empty string, which both the thumbnail loader and the viewer
     * then receive.
     */
    private String path() {
        try {
            return new String(message.getMsg().getPayload());
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onSetUpView() {
        ImageLoader.loadThumbnail(context, path(), imageView);
    }

    @Override
    protected void onUpdateView() {
        // An update reloads from whatever path the payload holds now.
        onSetUpView();
    }

    @Override
    protected void onBubbleClick() {
        Intent intent = new Intent(context, ShowBigImageActivity.class);
        // The full-size screen reads the picture's address from this extra.
        intent.putExtra("remotepath", path());
        context.startActivity(intent);
    }
}
