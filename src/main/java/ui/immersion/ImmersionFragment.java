/*
 * Abstract Fragment that forwards its lifecycle callbacks to an ImmersionDelegate, each after the
 * super call, so the delegate reads state the framework has already updated. It answers the
 * ImmersionOwner hooks with immersion enabled and empty event methods, and leaves initImmersionBar
 * to subclasses.
 */
package ui.immersion;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class ImmersionFragment extends Fragment implements ImmersionOwner {

    private ImmersionDelegate delegate;

    public ImmersionFragment() {
        // Built in the constructor because this instance already implements ImmersionOwner, so the
        // delegate's type check passes.
        delegate = new ImmersionDelegate(this);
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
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
    public void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Super runs first so that the delegate, which reads getUserVisibleHint rather than the
        // argument, sees the new value.
        super.setUserVisibleHint(isVisibleToUser);
        delegate.onUserVisibleHintChanged(isVisibleToUser);
    }

    /**-------------------------------ImmersionOwner------------------------------------**/

    @Override
    public boolean isImmersionEnabled() {
        // Subclasses return false to skip initImmersionBar on every visible event.
        return true;
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onFirstVisible() {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onInvisible() {

    }
}
