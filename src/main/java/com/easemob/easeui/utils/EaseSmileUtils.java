package com.easemob.easeui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.obletia.doctor.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat text with emoji codes ("[):]", "[:D]", ...) drawn as pictures.
 */
public class EaseSmileUtils {
    private static final Spannable.Factory FACTORY = Spannable.Factory.getInstance();
    /**
     * LinkedHashMap keeps the codes in the order added, which is the order they are searched.
     */
    private static final Map<Pattern, Integer> EMOTICONS = new LinkedHashMap<>();

    static {
        add("[):]", R.drawable.ee_1);
        add("[:D]", R.drawable.ee_2);
        add("[;)]", R.drawable.ee_3);
    }

    private static void add(String code, int resource) {
        // Pattern.quote makes brackets, parentheses and semicolons match literally, not as regex
        // syntax.
        EMOTICONS.put(Pattern.compile(Pattern.quote(code)), resource);
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Null text gives an empty Spannable instead of failing.
        Spannable spannable = FACTORY.newSpannable(text == null ? "" : text);
        for (Map.Entry<Pattern, Integer> entry : EMOTICONS.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                // A new Drawable is made for each match. When none comes back, that code stays as
                // plain text.
                Drawable d = ContextCompat.getDrawable(context, entry.getValue());
                if (d == null) {
                    continue;
                }
                // 20 dp square: on a screen of density 3 this is 60 px.
                int size = (int) (20 * context.getResources().getDisplayMetrics().density);
                d.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(d), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
