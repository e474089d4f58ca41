/*
 * Static wrappers that load resources for a context. Color state lists come through ContextCompat
 * and drawables through the shared AppCompatDrawableManager instance. The class-wide SuppressLint
 * lets that manager call pass the RestrictedAPI lint check.
 */
package theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;

@SuppressLint("RestrictedAPI")
public final class ThemeResourceHelper {

    private ThemeResourceHelper() {
    }

    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int
            id) {
        return ContextCompat.getColorStateList(context, id);
    }
    
    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int id) {
        // Marked Nullable, so callers must handle a null drawable.
        return AppCompatDrawableManager.get().getDrawable(context, id);
    }
}
