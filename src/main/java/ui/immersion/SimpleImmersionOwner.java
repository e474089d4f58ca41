package ui.immersion;

/**
 * 简便的懒加载接口
 * <p>
 * 如有更高要求，请使用{@link ImmersionFragment}
 */
public interface SimpleImmersionOwner {

    /**
     * Returning false suppresses every onLazyLoad call from SimpleImmersionDelegate.
     */
    boolean isLazyLoadEnabled();

    void onLazyLoad();
}
