// Stand-in for SlimAdapter 2.1.2 (net.idik.lib.slimadapter.viewinjector.IViewInjector): chainable view setters by id.
package net.idik.lib.slimadapter.viewinjector;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface IViewInjector<VI extends IViewInjector> {
    <T extends View> T findViewById(int id);

    VI tag(int id, Object object);

    VI text(int id, int res);

    VI text(int id, CharSequence charSequence);

    VI textColor(int id, int color);

    VI visible(int id);

    VI invisible(int id);

    VI gone(int id);

    VI visibility(int id, int visibility);

    VI image(int id, int res);

    VI image(int id, Drawable drawable);

    VI background(int id, int res);

    VI background(int id, Drawable drawable);

    VI enable(int id, boolean enable);

    VI checked(int id, boolean checked);

    VI clicked(int id, View.OnClickListener listener);
}
