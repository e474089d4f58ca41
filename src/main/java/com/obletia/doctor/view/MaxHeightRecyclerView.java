/*
 * Sizes the list to fit all its items up to a cap, estimating the total from the first child's
 * height. With no children the normal RecyclerView measure is used.
 */
package com.obletia.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obletia.doctor.utils.DensityUtils;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Stays raw 400 px with the one-argument constructor; the AttributeSet constructor converts
     * 400 dp instead.
     */
    private int maxHeight = 400;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int childCount = getChildCount();
        if(childCount > 0){
            View view = getChildAt(0);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Child height plus view padding and child margins, times item count: a 100 px child
            // with 10 px margins and five items gives 600 px, under an 800 px cap.
            int height = (view.getMeasuredHeight() + getPaddingTop() + getPaddingBottom() + layoutParams.topMargin + layoutParams.bottomMargin) * getAdapter().getItemCount();
            setMeasuredDimension(widthSpec, Math.min(height, maxHeight));
        }else{
            super.onMeasure(widthSpec, heightSpec);
        }

    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maxHeight = DensityUtils.dp2px(context,400);
    }
}
