// Stand-in for SlimAdapter 2.1.2 (net.idik.lib.slimadapter.SlimInjector): binds one item's data to its views.
package net.idik.lib.slimadapter;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public interface SlimInjector<T> {
    void onInject(T data, IViewInjector injector);
}
