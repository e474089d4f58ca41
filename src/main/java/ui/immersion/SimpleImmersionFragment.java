/*
 * Abstract Fragment that forwards activity creation, configuration changes, destruction, hide and
 * show, and visibility hints to a SimpleImmersionDelegate after each super call. Lazy loading is
 * enabled by default, and subclasses supply onLazyLoad.
 */
package ui.immersion;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 简单的Fragment懒加载基类
 * <p>
 * 如有更高要求，请使用{@link ImmersionFragment}
 */
public abstract class SimpleImmersionFragment extends Fragment implements SimpleImmersionOwner {

    private SimpleImmersionDelegate delegate;

    public SimpleImmersionFragment() {
        // Passing this in the constructor satisfies the delegate's SimpleImmersionOwner check.
        delegate = new SimpleImmersionDelegate(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        delegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        delegate.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Super runs first, since the delegate reads the hint back from the fragment.
        super.setUserVisibleHint(isVisibleToUser);
        delegate.onUserVisibleHintChanged(isVisibleToUser);
    }

    /**-------------------------------SimpleImmersionOwner------------------------------------**/

    @Override
    public boolean isLazyLoadEnabled() {
        // Return false to stop every onLazyLoad dispatch.
        return true;
    }
}
