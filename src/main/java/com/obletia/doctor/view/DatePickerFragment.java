package com.obletia.doctor.view;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.obletia.doctor.utils.DateUtil;

import java.util.Calendar;

@SuppressLint("NewApi")
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{

    private DatePickerDialog pickerDialog;
    private OnDateSelectedListener listener;

    /**
     * The date travels in the arguments bundle, so it is still there when the fragment is
     * recreated.
     */
    public static DatePickerFragment newInstance(String date){
        DatePickerFragment pickerFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date",date);
        pickerFragment.setArguments(bundle);
        return pickerFragment;
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        final Calendar calendar = Calendar.getInstance();
        if(bundle != null){
            String date = bundle.getString("date");
            if(!TextUtils.isEmpty(date)){
                // Expects yyyy-MM-dd; an empty or missing date leaves the picker on today.
                calendar.setTime(DateUtil.parseDate(date,"yyyy-MM-dd"));
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // New instance of DatePickerDialog
        pickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

        // Set click listener for the confirm button (placed on the negative button slot)
        pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialogInterface, int justClickOk) {
                DatePicker datePicker = pickerDialog.getDatePicker();
                int year = datePicker.getYear();
                int month = datePicker.getMonth(); // Note: January is represented by 0
                int day = datePicker.getDayOfMonth();
                // Month is zero-based, hence the +1. Parts are not zero-padded, e.g. 2024-3-5
                // rather than 2024-03-05. Without a listener the selection is not reported.
                if (listener != null) {
                    listener.onDateSelected(year+"-"+(month+1)+"-"+day);
                }
            }
        });

        // Set click listener for the cancel button (placed on the positive button slot)
        pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int justClickCancel) {
                dismiss();
            }
        });

        // Return the DatePickerDialog
        return pickerDialog;
    }

    /**
     * Left empty because the confirm button reports the date itself.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {}
}
