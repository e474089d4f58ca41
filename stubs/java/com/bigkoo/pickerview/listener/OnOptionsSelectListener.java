// Stand-in for Android-PickerView's OnOptionsSelectListener (com.contrarywind:Android-PickerView 4.1.9, not on
// Maven Central): the confirmed positions of the option columns.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
