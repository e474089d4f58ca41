/*
 * Renders selectable text rows for the linkage view: setItemSelected restyles a row's TextView for
 * its selection state and bindItemView only forwards clicks. initView must run first, since
 * colours are resolved through the stored context; both listeners are optional.
 */
package app.linkage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.holder.ItemViewHolder;

import com.kunminx.linkage.c_2;

import linkage.LinkageItemBinder;

public class ItemTextBinder implements LinkageItemBinder {

    /**
     * Marquee repeat counts for setMarqueeRepeatLimit: zero for unselected rows, and -1, which
     * TextView treats as repeating indefinitely, for the selected one.
     */
    private static final int MARQUEE_NONE = 0;

    private static final int MARQUEE_FOREVER = -1;

    private Context context;
    private OnItemClickListener2 clickListener;
    private OnTextBoundListener textListener;

    public void setListeners(OnTextBoundListener textListener,
                             OnItemClickListener2 clickListener) {
        this.textListener = textListener;
        this.clickListener = clickListener;
    }

    @Override
    public void initView(Context context) {
        this.context = context;
    }

    @Override
    public int getHeaderLayoutId() {
        return c_2.h_2.r1;
    }

    @Override
    public int getItemLayoutId() {
        return c_2.k_2.D;
    }

    @Override
    public int getSpanSize() {
        return c_2.h_2.u3;
    }

    /**
     * Sets no text; a click callback, if set, receives the holder, view and item unchanged.
     */
    @Override
    public void bindItemView(ItemViewHolder holder, View view, String o) {
        if (clickListener != null) {
            clickListener.onItemClick(holder, view, o);
        }
    }

    @Override
    public void setItemSelected(ItemViewHolder holder, boolean isSelected, String item) {
        // The holder's first view must be a TextView, or the cast throws ClassCastException.
        TextView tv = (TextView) holder.getFirstView();
        //设置数据。
        tv.setText(item);
        //设置背景色。
        tv.setBackgroundColor(context.getResources()
                .getColor(isSelected ? c_2.e_2.W : c_2.e_2.X));
        //设置文本颜色。
        tv.setTextColor(ContextCompat.getColor(context,
                isSelected ? c_2.e_2.X : c_2.e_2.R));
        ////控制选中态文本的跑马灯效果。
        tv.setEllipsize(isSelected ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        // A marquee only scrolls while the TextView is focused or selected, so only the selected
        // row is made focusable; unselected rows lose focusability and fall back to an end
        // ellipsis.
        tv.setFocusable(isSelected);
        tv.setFocusableInTouchMode(isSelected);
        tv.setMarqueeRepeatLimit(isSelected ? MARQUEE_FOREVER : MARQUEE_NONE);

        if (textListener != null) {
            textListener.onTextBound(holder, item);
        }
    }

    public interface OnItemClickListener2 {
        void onItemClick(ItemViewHolder holder, View view, String item);
    }

    public interface OnTextBoundListener {
        void onTextBound(ItemViewHolder holder, String item);
    }
}
