/*
 * Callback for a picked date as text, e.g. unpadded year-month-day.
 */
package com.obletia.doctor.view;

public interface OnDateSelectedListener {
    void onDateSelected(String date);
}
