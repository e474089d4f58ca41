/*
 * Hooks a Fragment provides so that ImmersionDelegate can drive immersion setup and visibility
 * events.
 */
package ui.immersion;

public interface ImmersionOwner {

    boolean isImmersionEnabled();

    void initImmersionBar();

    void onLazyLoad();

    void onFirstVisible();

    void onVisible();

    void onInvisible();

}
