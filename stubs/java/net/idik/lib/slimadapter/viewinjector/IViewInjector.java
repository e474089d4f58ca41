// Stand-in for SlimAdapter 2.1.2 (net.idik.lib.slimadapter.viewinjector.IViewInjector): chainable view setters by id.
package net.idik.lib.slimadapter.viewinjector;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface IViewInjector {
    <T extends View> T findViewById(int id);

    IViewInjector tag(int id, Object object);

    IViewInjector text(int id, int res);

    IViewInjector text(int id, CharSequence charSequence);

    IViewInjector textColor(int id, int color);

    IViewInjector visible(int id);

    IViewInjector invisible(int id);

    IViewInjector gone(int id);

    IViewInjector visibility(int id, int visibility);

    IViewInjector image(int id, int res);

    IViewInjector image(int id, Drawable drawable);

    IViewInjector background(int id, int res);

    IViewInjector background(int id, Drawable drawable);

    IViewInjector enable(int id, boolean enable);

    IViewInjector checked(int id, boolean checked);

    IViewInjector clicked(int id, View.OnClickListener listener);
}
