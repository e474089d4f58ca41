package com.obletia.doctor.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obletia.doctor.R;

/**
 * The bottom sheet that asks where a photo comes from: "take photo" (R.id.btn_take_photo), "pick from album"
 * (R.id.btn_pick_photo) or cancel. The two choices go to the screen's click listener, which dismisses it.
 */
public class PhotoSelectPopup extends PopupWindow {

    /**
     * Both choices share itemsOnClick, so the screen tells them apart by view id and must dismiss
     * the popup itself. Only cancel closes it here.
     */
    public PhotoSelectPopup(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // With a null root the layout's own root size is ignored. The size comes from setWidth and
        // setHeight below.
        View root = LayoutInflater.from(context).inflate(R.layout.popup_photo_select, null);
        root.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        root.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        root.findViewById(R.id.btn_photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background set, so back and a touch outside close it. The transparent
        // drawable keeps the layout's own look.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
