/*
 * Wraps framework calls that exist only from API 15, 18 and 21 in static methods, grouped into
 * nested holder classes that each carry the level they need. A caller has to check the running API
 * level before using a holder, because @RequiresApi is a lint annotation with no run-time check.
 * @DoNotInline asks code shrinkers to keep each wrapper as its own method, so the newer framework
 * reference stays inside its holder instead of moving into the caller. Every class here has a
 * private constructor, so none of them is ever instantiated.
 */
package app.compat;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class VersionCompat {
    private VersionCompat() {
    }

    @RequiresApi(15)
    public static class ResourcesApi15 {
        private ResourcesApi15() {
        }

        @DoNotInline
        public static void getValueForDensity(@NonNull Resources res, int id, int density, @NonNull TypedValue outValue, boolean resolveRefs) {
            res.getValueForDensity(id, density, outValue, resolveRefs);
        }
    }

    @RequiresApi(18)
    public static class ObjectAnimatorApi18 {
        private ObjectAnimatorApi18() {
        }

        @DoNotInline
        public static void setAutoCancel(@NonNull ObjectAnimator obj, boolean cancel) {
            obj.setAutoCancel(cancel);
        }
    }

    @RequiresApi(21)
    public static class DrawableApi21 {
        private DrawableApi21() {
        }

        @NonNull
        @DoNotInline
        public static Drawable createFromXmlInner(@NonNull Resources res, @NonNull XmlPullParser parser, @NonNull AttributeSet attrs, @Nullable Resources.Theme theme) throws IOException, XmlPullParserException {
            return Drawable.createFromXmlInner(res, parser, attrs, theme);
        }

        @DoNotInline
        public static int getChangingConfigurations(@NonNull TypedArray typedArray) {
            return typedArray.getChangingConfigurations();
        }

        @DoNotInline
        public static void inflate(@NonNull Drawable obj, @NonNull Resources res, @NonNull XmlPullParser parser, @NonNull AttributeSet attrs, @Nullable Resources.Theme theme) throws IOException, XmlPullParserException {
            // Unlike createFromXmlInner, which builds a new Drawable, this fills an existing one
            // from the parser's current element; the theme may be null in both.
            obj.inflate(res, parser, attrs, theme);
        }
    }
}
